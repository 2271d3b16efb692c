// Stand-in for the image picker's progress scene type the presenter receives.
package com.ypx.imagepicker.data;

public enum ProgressSceneEnum {}
