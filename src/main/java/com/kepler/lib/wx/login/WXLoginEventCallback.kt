/*
 * Handles WeChat SDK responses to auth requests. A cancel shows a toast, success sends the auth
 * code into a shared channel, and any other error shows a toast that includes the error code.
 */
package com.kepler.lib.wx.login

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import app.wxapi.core.WxCallback
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.StringUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * 微信登录测通 网页登录调用
 */
class WXLoginEventCallback(lifecycle: Lifecycle) : WxCallback {

    companion object {
        /**
         * The channel sits in the companion, so codes from any instance reach one reader. With
         * capacity 1, send suspends in the lifecycle scope while an unread code is buffered.
         */
        private val authCodeChannel = Channel<String>(1)

        fun getAuthCodeChannel() = authCodeChannel
    }

    /**
     * If the lifecycle has been collected, a successful code is silently dropped.
     */
    private val lifecycleRef = WeakReference(lifecycle)

    override fun onReq(req: BaseReq): Boolean = WxCallback.WxCallbackDefaults.onReq(this, req)

    override fun onResp(resp: BaseResp): Boolean {
        if (resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_USER_CANCEL -> ToastUtils.showShort(R.string.wx_login_cancelled)
                BaseResp.ErrCode.ERR_OK -> lifecycleRef.get()?.coroutineScope?.launch {
                    getAuthCodeChannel().send((resp as SendAuth.Resp).code)
                }
                else -> ToastUtils.showShort(StringUtils.getString(R.string.wx_login_failed, resp.errCode))
            }
            // Returns true for every auth response, whatever its error code, and false for any
            // other type.
            return true
        }
        return false
    }

}
