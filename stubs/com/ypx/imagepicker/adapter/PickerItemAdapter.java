// Stand-in for the image picker's item list type the presenter receives.
package com.ypx.imagepicker.adapter;

public interface PickerItemAdapter {}
