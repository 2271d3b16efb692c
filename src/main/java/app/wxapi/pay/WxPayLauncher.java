/*
 * Starts a WeChat payment from order fields given by the caller. It checks that the WeChat app is
 * installed, registers an API for the given app id, then sends a PayReq built from the arguments.
 * Either check failing shows a toast and returns without sending. The outcome is not returned
 * here; it comes back as a pay-type response, which WxPayCallback reports.
 */
package app.wxapi.pay;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.AppUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WxPayLauncher {
    public void pay(final String appID, final String partnerID, final String prepayID, final String pkg, final String nonceStr, final String timestamp, final String sign) {
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            ToastUtils.showShort(PayStrings.notInstalled);
            return;
        }

        // The false argument is createWXAPI's signature-check flag.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(Utils.getApp(), appID, false);
        if (!wxApi.registerApp(appID)) {
            ToastUtils.showShort(PayStrings.failed);
            return;
        }

        // Each argument goes unchanged into the request; pkg becomes packageValue and timestamp
        // becomes timeStamp.
        final PayReq req = new PayReq();
        req.appId = appID;
        req.partnerId = partnerID;
        req.prepayId = prepayID;
        req.packageValue = pkg;
        req.nonceStr = nonceStr;
        req.timeStamp = timestamp;
        req.sign = sign;
        wxApi.sendReq(req);
    }

    // Empty companion object holder
    private final static class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final static ConstructorMarker constructorMarker = new ConstructorMarker(null);
}
