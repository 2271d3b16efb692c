/*
 * Callback for payment responses, chained into WxApiHandler: it leaves every request unconsumed
 * and turns a pay response into a toast.
 */
package app.wxapi.pay;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import app.wxapi.core.WxCallback;
import app.wxapi.core.WxCallback.WxCallbackDefaults;

public final class WxPayCallback implements WxCallback {
    @Override
    public boolean onReq(BaseReq req) {
        return WxCallbackDefaults.onReq(this, req);
    }

    // Handles pay responses (type 5) by showing a toast for the result
    @Override
    public boolean onResp(BaseResp resp) {
        // Responses of any other type return false so the handler offers them to the next
        // callback.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) return false;
        int message;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                message = PayStrings.failed;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                message = PayStrings.cancelled;
                break;
            case BaseResp.ErrCode.ERR_OK:
                message = PayStrings.succeeded;
                break;
            // Any other error code shows no toast and returns false, so a later callback may still
            // handle the response.
            default:
                return false;
        }
        ToastUtils.showShort(message);
        return true;
    }
}
