/*
 * Exposes methods to the page's JavaScript for leaving the app, picking or taking an image,
 * starting a QR scan and WeChat login.
 */
package com.melroren.mall.app

import android.webkit.JavascriptInterface
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.imagepicker.ImagePickerImpl
import com.kepler.common.CommonJsRevision
import com.kepler.lib.wx.login.WxLoginImpl
import kotlinx.coroutines.CoroutineScope

class JsRevision(activity: AppCompatActivity, private val qrScanLauncher: ActivityResultLauncher<String>) : CommonJsRevision(activity) {
    private val wxLoginImpl = WxLoginImpl()
    private val imageUploader = ImagePickerImpl(activity)

    @JavascriptInterface
    @Keep
    fun exitApp() {
        // Each call that needs the activity goes through weakActivity and does nothing once the
        // activity has been collected.
        weakActivity.get()?.finishAfterTransition()
    }

    @JavascriptInterface
    @Keep
    fun selectImage(param: String){
        // The image picker starts only while the weak reference still returns the activity.
        weakActivity.get()?.lifecycleScope?.pickImageAsync(param)
    }
    @JavascriptInterface
    @Keep
    fun startScanQr(sign: String) {
        // The sign is the launch input, and it returns with the scan result to qrCallback in
        // HomeActivity.
        qrScanLauncher.launch(sign)
    }
    @JavascriptInterface
    @Keep
    fun takePhoto(param: String) {
        weakActivity.get()?.lifecycleScope?.captureImageAsync(param)
    }

    @JavascriptInterface
    @Keep
    fun wxLogin(json: String) {
        wxLoginWith(json)
    }

    /**
     * This is the same login path without the JavaScript annotation, so Kotlin callers can use it
     * directly.
     */
    fun wxLoginWith(json:String){
        wxLoginImpl.startWxLogin(json)
    }

    fun CoroutineScope.pickImageAsync(params:String){
        imageUploader.run { startSelectImage(params) }
    }
    fun CoroutineScope.captureImageAsync(params:String){
        imageUploader.run { startTakePhoto(params) }
    }

}
