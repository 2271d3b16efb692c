/*
 * Callback for message-sharing responses, chained into WxApiHandler: it leaves every request
 * unconsumed and shows a toast for send-message responses.
 */
package app.wxapi.share;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import app.wxapi.core.WxCallback;
import app.wxapi.core.WxCallback.WxCallbackDefaults;

public final class WxShareCallback implements WxCallback {

    @Override
    public boolean onReq(BaseReq req) {
        return WxCallbackDefaults.onReq(this, req);
    }

    // Handles send-message responses (type 2) by showing a toast for the result
    @Override
    public boolean onResp(BaseResp resp) {
        // Responses of other types return false so the handler offers them to the next callback.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) return false;
        int message;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                message = ShareStrings.failed;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                message = ShareStrings.cancelled;
                break;
            case BaseResp.ErrCode.ERR_OK:
                message = ShareStrings.succeeded;
                break;
            // Any other error code shows no toast and is left unconsumed for later callbacks.
            default:
                return false;
        }
        ToastUtils.showShort(message);
        return true;
    }
}
