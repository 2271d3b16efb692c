package app.wxapi.core;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface WxCallback {
    boolean onReq(BaseReq req);

    boolean onResp(BaseResp resp);

    final class WxCallbackDefaults {
        // Default request handling: the request is not consumed
        public static boolean onReq(WxCallback callback, BaseReq req) {
            return false;
        }
    }
}
