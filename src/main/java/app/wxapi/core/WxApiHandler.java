/*
 * Routes incoming WeChat SDK intents from a host activity to an array of WxCallback handlers. The
 * constructor reads the app id from resources and defers creating the IWXAPI until first use
 * through WxApiLazyInit. handleCurrentIntent or handleNewIntent passes an intent to that API with
 * this object as listener, and the API then calls onReq or onResp. Those offer the event to the
 * callbacks in array order, stop at the first that returns true, and finish the activity whether
 * or not any callback consumed it.
 */
package app.wxapi.core;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.lang.ref.WeakReference;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class WxApiHandler implements IWXAPIEventHandler {

    private final WxCallback[] callbacks;
    /**
     * Held weakly so the handler does not keep the activity reachable; each use checks for null
     * first.
     */
    private final WeakReference<Activity> activityRef;
    private final String appId;
    private final Lazy wxApiLazy;

    public WxApiHandler(Activity activity, WxCallback[] eventCallbacks) {
        this.callbacks = eventCallbacks;
        this.activityRef = new WeakReference<>(activity);
        appId = activity.getString(WxResources.appIdStringRes);
        wxApiLazy = LazyKt.lazy(new WxApiLazyInit(activity, this));
    }

    public static final String getAppId(WxApiHandler handler) {
        return handler.appId;
    }

    private IWXAPI getWxApi() {
        return (IWXAPI) wxApiLazy.getValue();
    }

    public final void handleCurrentIntent() {
        Activity activity = activityRef.get();
        if (activity != null) getWxApi().handleIntent(activity.getIntent(), this);
    }

    public final void handleNewIntent(Intent intent) {
        Activity activity = activityRef.get();
        // The activity's intent is replaced first so later getIntent calls see the new one; the
        // intent is still handled when the activity is gone.
        if (activity != null) activity.setIntent(intent);
        getWxApi().handleIntent(intent, this);
    }

    // Offers the request to each callback until one consumes it, then closes the activity
    @Override
    public void onReq(BaseReq req) {
        if (req == null) return;
        for (WxCallback element : this.callbacks) {
            if (element.onReq(req)) break;
        }
        Activity activity = WxApiHandler.this.activityRef.get();
        if (activity != null) activity.finishAfterTransition();
    }

    // Offers the response to each callback until one consumes it, then closes the activity
    @Override
    public void onResp(BaseResp resp) {
        if (resp == null) return;
        for (WxCallback element : this.callbacks) {
            if (element.onResp(resp)) break;
        }
        Activity activity = WxApiHandler.this.activityRef.get();
        if (activity != null) activity.finishAfterTransition();
    }
}
