// Stand-in for an image picker callback type the presenter receives.
package com.ypx.imagepicker.data;

public interface ICameraExecutor {}
