/*
 * Connects a web page to the app. The page calls invokeAndroid with a command string, which is
 * read as JSON or as comma-separated fields. The command is passed to a private helper that dials,
 * clears caches, reports device data, downloads an APK or passes Wx pay and share data to the
 * injected callbacks. The activity is held only through a weak reference, so helpers that need it
 * do nothing once it is gone. Moshi and the deviceId, webUrl, oldApiUrl and newApiUrl properties
 * come from the Koin container.
 */
package com.kepler.module.ui.home

import android.webkit.JavascriptInterface
import android.webkit.WebStorage

import androidx.annotation.Keep
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CleanUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.StringUtils
import com.kepler.lib.apk.installer.ApkInstallerUtil
import com.kepler.module.ui.model.CmdInfo
import com.kepler.module.ui.model.WxPayInfo
import com.kepler.module.ui.model.WxShareInfo
import com.squareup.moshi.Moshi

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

import org.koin.core.Koin

class JsInterface(
    private val koin: Koin,
    homeActivity: BaseWebActivity,
    private val wxShareAction: WxShareCallback,
    private val wxPayAction: WxPayCallback
) {
    /**
     * Weak so this object does not keep the activity from being collected; every get() may return
     * null.
     */
    private val activityRef = WeakReference(homeActivity)

    /**
     * Clears in order: all Web Storage data, then the web cache via agentWeb if the activity is
     * still alive, then the app's external and internal cache directories.
     */
    private fun clearCache() {
        WebStorage.getInstance().deleteAllData()
        activityRef.get()?.agentWeb?.clearWebCache()
        CleanUtils.cleanExternalCache()
        CleanUtils.cleanInternalCache()
    }

    private fun getAppVersion(): String = AppUtils.getAppVersionName()

    /**
     * Builds the JSON by string templates; a missing deviceId property prints as the text null
     * because toString is called on a null String.
     */
    private fun buildDeviceInfo() = """{
            "deviceOSVersion":"${DeviceUtils.getSDKVersionName()}",
            "deviceType":0,
            "deviceName":"${DeviceUtils.getModel()}",
            "deviceId":"${koin.getProperty<String>("deviceId").toString()}",
            "appName":"${StringUtils.getString(R.string.app_name)}",
            "appVersion":"${AppUtils.getAppVersionName()}"
            }
        """


    // An APK is fetched only from the mall's own web or API server: same scheme, host and port.
    private fun isOwnServer(apkUrl: String): Boolean {
        // A URL okhttp cannot parse is rejected. Missing or unparseable properties are dropped, so
        // with none configured any() on the empty list gives false. Ports compare after HttpUrl
        // fills in defaults, so an https URL without a port matches one with port 443.
        val url = apkUrl.toHttpUrlOrNull() ?: return false
        return listOf("webUrl", "oldApiUrl", "newApiUrl")
            .mapNotNull { koin.getProperty<String>(it)?.toHttpUrlOrNull() }
            .any { it.scheme == url.scheme && it.host == url.host && it.port == url.port }
    }

    /**
     * Runs the download in the activity's lifecycleScope, so it is cancelled when the activity is
     * destroyed; nothing starts if the activity is already gone.
     */
    private fun installApkFromUrl(apkUrl: String, name: String) {
        activityRef.get()?.let {
            it.lifecycleScope.launch {
                ApkInstallerUtil.download(apkUrl, name, it)
            }

        }
    }


    private fun dialPhone(phoneNumber: String) {
        PhoneUtils.dial(phoneNumber)
    }

    /**
     * Returns quietly when the JSON is the literal null; otherwise the callback runs on the IO
     * dispatcher inside the activity's lifecycle scope.
     */
    private fun toWxPay(params: String) {
        val gbMoshi = koin.get<Moshi>()
        val payInfo = gbMoshi.adapter(WxPayInfo::class.java).fromJson(params)
        if (payInfo == null) {
            return
        }
        activityRef.get()?.let {
            it.lifecycleScope?.let { ls ->
                ls.launch(Dispatchers.IO) {
                    wxPayAction.onWxPay(payInfo)
                }
            }
        }
    }


    /**
     * Same flow as toWxPay, with the WxShareInfo adapter and the share callback.
     */
    private fun toWxShare(params: String) {
        val gbMoshi = koin.get<Moshi>()
        val shareInfo = gbMoshi.adapter(WxShareInfo::class.java).fromJson(params)
        if (shareInfo == null) {
            return
        }
        activityRef.get()?.let {
            it.lifecycleScope?.let { ls ->
                ls.launch(Dispatchers.IO) {
                    wxShareAction.onWxShare(shareInfo)
                }
            }
        }
    }


    // The command is read from a JSON object if possible, otherwise from the first comma-separated field
    @Keep
    @JavascriptInterface
    fun invokeAndroid(params: String): String? {
        LogUtils.d(params)
        val paramsArray = params.split(",")
        if (paramsArray.isEmpty()) {
            return null
        }
        // Any parse failure, such as plain comma text or JSON without a cmd key, is caught and
        // falls back to the first field. Example: cmd002,<number> gives cmd null, cmdStr cmd002
        // and two fields, so the number is dialed.
        val cmd = try {
            koin.get<Moshi>()
                .adapter(CmdInfo::class.java)
                .fromJson(params)
                ?.cmd
        } catch (e: Exception) {
            null
        }
        val cmdStr = cmd ?: paramsArray.getOrNull(0) ?: return null
        // The first matching branch wins. A command whose field count or server check fails falls
        // through to return null, as do unknown commands and commands that only act.
        when {
            cmdStr == "cmd002" && paramsArray.size == 2 -> {
                dialPhone(paramsArray[1])
            }
            cmdStr == "cmd003" -> {
                clearCache()
            }
            cmdStr == "cmd004" -> {
                return buildDeviceInfo()
            }
            cmdStr == "cmd005" -> {
                return getAppVersion()
            }
            cmdStr == "cmd006" && paramsArray.size == 3 && isOwnServer(paramsArray[1]) -> {
                installApkFromUrl(paramsArray[1], paramsArray[2])
            }
            // The whole JSON payload is passed on; the pay adapter skips its cmd key as an unknown
            // name.
            cmdStr == "009" -> {
                toWxPay(params)
            }
            cmdStr == "012" -> {
                toWxShare(params)
            }
            cmdStr == "013" -> {
                return koin.getProperty<String>("deviceId")
            }
        }
        return null
    }
}
