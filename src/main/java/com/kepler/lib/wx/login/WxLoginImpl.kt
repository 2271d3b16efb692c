/*
 * Called from page JavaScript: startWxLogin reads appid and state from JSON, checks that WeChat is
 * installed, registers the app id and sends a userinfo auth request. The result comes back through
 * the WeChat callback, not as a return value.
 */
package com.kepler.lib.wx.login

import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONException
import org.json.JSONObject

/**
 *  微信登录接口网页端实现
 */
class WxLoginImpl {

    private companion object

    /**
     * WebView calls JavascriptInterface methods on a background thread, and Keep stops shrinking
     * from removing this method.
     */
    @JavascriptInterface
    @Keep
    @Throws(JSONException::class)
    fun startWxLogin(json: String) {
        // Malformed JSON or a missing key throws JSONException before any check runs.
        val jsonObject = JSONObject(json)
        val appId = jsonObject.getString("appid")
        val state = jsonObject.getString("state")
        if (!AppUtils.isAppInstalled("com.tencent.mm")) { //判断是否安装微信
            ToastUtils.showShort(R.string.wx_not_installed)
            return
        }
        val mWxAPI = WXAPIFactory.createWXAPI(Utils.getApp(), appId, false)
        if (!mWxAPI.registerApp(appId)) {
            ToastUtils.showShort(R.string.wx_login_failed)
            return
        }
        //构造一个Req
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = state //传说明值
        //向微信发送请求
        mWxAPI.sendReq(req)
    }
}
