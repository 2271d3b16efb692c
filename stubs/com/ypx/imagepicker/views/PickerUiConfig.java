// Stand-in for the image picker's UI config.
package com.ypx.imagepicker.views;

public class PickerUiConfig {
    public PickerUiProvider pickerUiProvider;

    public void setPickerUiProvider(PickerUiProvider pickerUiProvider) {
        this.pickerUiProvider = pickerUiProvider;
    }

    // The remaining settings have no effect on this stand-in's screen.
    public void t(boolean value) {}

    public void u(int value) {}

    public void r(int value) {}

    public void p(int value) {}

    public void q(int value) {}
}
