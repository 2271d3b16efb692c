/*
 * Exposes methods to WebView JavaScript that report version and platform, store API base URLs as
 * Koin properties, and save or clear an MMKV access token. It can also show toasts and start an
 * update check on the activity's lifecycle scope. The activity is held only weakly.
 */
package com.kepler.common

import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.kepler.lib.apk.updater.ApkUpdaterUtil
import com.tencent.mmkv.MMKV
import java.lang.ref.WeakReference
import org.json.JSONObject
import org.koin.android.ext.android.getKoin

@Keep
open class CommonJsRevision(activity: AppCompatActivity) {

    //region 依赖注入
    private val koin by lazy { activity.getKoin() }
    //endregion

    protected val weakActivity = WeakReference(activity)

    /**
     * js的API以指定格式返回
     */
    @JavascriptInterface
    @Keep
    fun getAppVersion(): String {
        // The version name fills the "version" field, e.g. 1.2.0 gives
        // {"version":"1.2.0","type":"0"}.
        val versionCode = AppUtils.getAppVersionName()
        return """{"version":"$versionCode","type":"0"}"""
    }

    /**
     * 将JS传入的baseUrl写入koin属性
     * url如果没有以`/`结尾则自动补全
     */
    @JavascriptInterface
    @Keep
    fun setBaseUrl(type: Int, url: String) {
        // 确保url以`/`结尾
        val realUrl = if (url.endsWith("/")) url else "${url}/"

        val key = when (type) {
            1 -> "oldApiUrl"
            2 -> "newApiUrl"
            else -> return
        }
        koin.setProperty(key, realUrl)
    }

    /**
     * 标识运行环境为修订版
     */
    @JavascriptInterface
    @Keep
    fun isRevision() = true

    /**
     * 方便调用方了解具体平台
     */
    @JavascriptInterface
    @Keep
    fun deviceType() = "android"

    @JavascriptInterface
    @Keep
    fun checkUpdate() {
        // If the activity is already collected, nothing runs; otherwise the fetch waits until the
        // lifecycle is at least STARTED.
        weakActivity.get()?.lifecycleScope?.launchWhenStarted {
            ApkUpdaterUtil.fetchUpdateInfo(true)
        }
    }

    @JavascriptInterface
    @Keep
    fun toast(msg: String) = ToastUtils.showShort(msg)

    @JavascriptInterface
    @Keep
    fun saveToken(json: String) {
        // Malformed JSON or a missing token field gives null, and the method returns without
        // writing to MMKV.
        val token = try {
            JSONObject(json).getString("token")
        } catch (e: Exception) {
            null
        }
        token ?: return

        Utils.getApp().getKoin().get<MMKV>().encode("accessToken", token)
    }

    @JavascriptInterface
    @Keep
    fun clearToken() {
        Utils.getApp().getKoin().get<MMKV>().remove("accessToken")
    }
}
