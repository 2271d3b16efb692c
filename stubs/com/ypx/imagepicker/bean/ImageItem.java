// Stand-in for the image picker's media item.
package com.ypx.imagepicker.bean;

import android.net.Uri;

public class ImageItem {
    /** Path of the file. */
    public String path;
    /** Width and height in pixels, 0 when unknown. */
    public int width, height;
    private final Uri uri;

    public ImageItem(String path, Uri uri, int width, int height) {
        this.path = path;
        this.uri = uri;
        this.width = width;
        this.height = height;
    }

    public Uri getUri() {
        return uri;
    }
}
