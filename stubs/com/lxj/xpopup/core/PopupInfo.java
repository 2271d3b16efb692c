// Stand-in for the popup library's popup options.
package com.lxj.xpopup.core;

public class PopupInfo {
    /** Destroy the popup when it is dismissed. */
    public boolean isDestroyOnDismiss;
}
