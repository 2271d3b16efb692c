/*
 * Supplier for the handler's lazy IWXAPI: on first access it builds the API from the given
 * activity and the handler's app id, which it reads through the static accessor because the field
 * is private.
 */
package app.wxapi.core;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class WxApiLazyInit extends Lambda<IWXAPI> implements Function0<IWXAPI> {
    final Activity activity;
    final WxApiHandler handler;

    WxApiLazyInit(Activity activity, WxApiHandler handler) {
        super(0);
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final IWXAPI invoke() {
        return WXAPIFactory.createWXAPI(activity, WxApiHandler.getAppId(handler));
    }
}
