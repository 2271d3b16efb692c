/*
 * Receives a WxPayInfo when the page asks for a WeChat payment.
 */
package com.kepler.module.ui.home;

import com.kepler.module.ui.model.WxPayInfo;

public interface WxPayCallback {
    void onWxPay(WxPayInfo wxPayInfo);
}
