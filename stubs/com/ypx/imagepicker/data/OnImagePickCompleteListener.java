// Stand-in for the image picker's completion listener.
package com.ypx.imagepicker.data;

import java.util.ArrayList;

import com.ypx.imagepicker.bean.ImageItem;

public interface OnImagePickCompleteListener {
    void onImagePickComplete(ArrayList<ImageItem> items);
}
