/*
 * Receives a WxShareInfo when the page asks for a WeChat share.
 */
package com.kepler.module.ui.home;

import com.kepler.module.ui.model.WxShareInfo;

public interface WxShareCallback {
    void onWxShare(WxShareInfo wxShareInfo);
}
