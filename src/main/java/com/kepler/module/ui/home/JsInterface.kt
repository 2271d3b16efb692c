package com.kepler.module.ui.home

import android.webkit.JavascriptInterface
import android.webkit.WebStorage

import androidx.annotation.Keep
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.c0
import com.blankj.utilcode.util.d_2
import com.blankj.utilcode.util.f_2
import com.blankj.utilcode.util.h
import com.blankj.utilcode.util.q
import com.blankj.utilcode.util.v
import com.kepler.lib.apk.installer.ApkInstallerUtil
import com.kepler.module.ui.model.CmdInfo
import com.kepler.module.ui.model.WxPayInfo
import com.kepler.module.ui.model.WxShareInfo
import com.squareup.moshi.Moshi

import java.lang.ref.WeakReference

import kotlinx.coroutines.launch
import kotlinx.coroutines.x0

import org.koin.core.Koin

class JsInterface(
    private val koin: Koin,
    homeActivity: BaseWebActivity,
    private val wxShareAction: WxShareCallback,
    private val wxPayAction: WxPayCallback
) {
    private val activityRef = WeakReference(homeActivity)

    private fun clearCache() {
        WebStorage.getInstance().deleteAllData()
        activityRef.get()?.agentWeb?.d()
        f_2.a()
        f_2.b()
    }

    private fun getAppVersion(): String = d_2.c()

    private fun buildDeviceInfo() = """{
            "deviceOSVersion":${h.b()},
            "deviceType":0,
            "deviceName":${h.a()},
            "deviceId":${koin.getProperty<String>("deviceId").toString()},
            "appName":${c0.b(c.e.b.a.d_2.b)},
            "appVersion":${d_2.c()}
            }
        """


    private fun installApkFromUrl(apkUrl: String, name: String) {
        activityRef.get()?.let {
            it.lifecycleScope.launch {
                ApkInstallerUtil.download(apkUrl, name, it)
            }

        }
    }


    private fun dialPhone(phoneNumber: String) {
        v.a(phoneNumber)
    }

    private fun toWxPay(params: String) {
        val gbMoshi = koin.get<Moshi>()
        val payInfo = gbMoshi.adapter(WxPayInfo::class.java).fromJson(params)
        if (payInfo == null) {
            return
        }
        activityRef.get()?.let {
            it.lifecycleScope?.let { ls ->
                ls.launch(x0.b()) {
                    wxPayAction.onWxPay(payInfo)
                }
            }
        }
    }


    private fun toWxShare(params: String) {
        val gbMoshi = koin.get<Moshi>()
        val shareInfo = gbMoshi.adapter(WxShareInfo::class.java).fromJson(params)
        if (shareInfo == null) {
            return
        }
        activityRef.get()?.let {
            it.lifecycleScope?.let { ls ->
                ls.launch(x0.b()) {
                    wxShareAction.onWxShare(shareInfo)
                }
            }
        }
    }


    // The command is read from a JSON object if possible, otherwise from the first comma-separated field
    @Keep
    @JavascriptInterface
    fun invokeAndroid(params: String): String? {
        q.i(params)
        val paramsArray = params.split(",")
        if (paramsArray.isEmpty()) {
            return null
        }
        val cmd = try {
            koin.get<Moshi>()
                .adapter(CmdInfo::class.java)
                .fromJson(params)
                ?.cmd
        } catch (e: Exception) {
            null
        }
        val cmdStr = cmd ?: paramsArray.getOrNull(0) ?: return null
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
            cmdStr == "cmd006" && paramsArray.size == 3 -> {
                installApkFromUrl(paramsArray[1], paramsArray[2])
            }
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
