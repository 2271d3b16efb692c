/*
 * Hosts the web page and connects its JavaScript calls to native WeChat share, WeChat pay, QR
 * scanning, image upload and WeChat login. Calls from the page arrive through two bridge objects.
 * JsInterface passes parsed share and pay data back through callbacks, and JsRevision is given the
 * QR launcher. Results go back to the page through callJs, using named JavaScript functions.
 * onCreate sets default URL properties in Koin before the base class's onCreate runs, then starts
 * lifecycle-bound collectors for upload results and login codes.
 */
package com.melroren.mall.app

import android.os.Bundle
import androidx.annotation.MainThread
import androidx.lifecycle.lifecycleScope
import app.imagepicker.ImagePicker
import app.imagepicker.TaskState
import app.qrscan.ScanContract
import app.wxapi.pay.WxPayLauncher
import app.wxapi.share.WxShareLauncher
import com.kepler.common.KeplerBaseActivity
import com.kepler.lib.wx.login.WXLoginEventCallback
import com.kepler.module.ui.home.JsInterface
import com.kepler.module.ui.model.WxPayInfo
import com.kepler.module.ui.model.WxShareInfo
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin

class HomeActivity : KeplerBaseActivity() {

    private val shareSender = WxShareLauncher()
    private val payHandler = WxPayLauncher()

    private val koin by lazy {
        getKoin()
    }

    /**
     * If the scan result is null, nothing is sent to the page. Otherwise the sign given at launch
     * and the decoded text are passed to qrCallback.
     */
    private val qrScanLauncher by lazy {
        registerForActivityResult(ScanContract()) {
            if (it == null) {
                return@registerForActivityResult
            }
            callWebFunction("qrCallback", it.sign, it.result)
        }
    }

    private fun callWebFunction(methodName: String, vararg args: String) {
        callJs(methodName, *args)
    }


    private fun handleShareInfo(shareInfo: WxShareInfo) {
        shareLink(
            shareInfo.link,
            shareInfo.name,
            shareInfo.imageUrl,
            shareInfo.description,
            shareInfo.isShareToTimeLine
        )
    }

    private fun handlePayInfo(payInfo: WxPayInfo) {
        startWxPay(
            payInfo.appId,
            payInfo.partnerID,
            payInfo.prepayID,
            payInfo.pkg,
            payInfo.nonceStr,
            payInfo.timestamp,
            payInfo.sign
        )
    }


    override fun createJsInterface(): Any {
        // The two lambdas send the parsed share and pay objects into handleShareInfo and
        // handlePayInfo.
        return JsInterface(getKoin(), this, { handleShareInfo(it) }, {
            handlePayInfo(
                it
            )
        })
    }

    override fun createRevisionInterface(): Any {
        return JsRevision(this, qrScanLauncher)
    }

    fun startWxPay(
        appID: String,
        partnerID: String,
        prepayID: String,
        pkg: String,
        nonceStr: String,
        timestamp: String,
        sign: String
    ) {
        payHandler.pay(appID, partnerID, prepayID, pkg, nonceStr, timestamp, sign)
    }

    @MainThread
    fun shareLink(
        link: String,
        name: String,
        imageUrl: String,
        description: String,
        isShareToTimeLine: Boolean
    ) {
        shareSender.shareWebpage(link, name, imageUrl, description, isShareToTimeLine)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These only fill in defaults: a value already set in Koin is kept, and the string
        // resource is used only when none exists.
        if (koin.getProperty<String>("webUrl") == null) {
            koin.setProperty("webUrl", getString(R.string.string_url_web))
        }
        if (koin.getProperty<String>("oldApiUrl") == null) {
            koin.setProperty("oldApiUrl", getString(R.string.string_url_api))
        }
        super.onCreate(savedInstanceState)

        // The block runs within lifecycleScope, so these collectors are cancelled when the
        // activity is destroyed. It pauses while the activity is below STARTED.
        lifecycleScope.launchWhenStarted {
            ImagePicker.observeUploadStateWithDialog(this, this@HomeActivity)

            // Only Success states reach the page; every other TaskState is ignored here.
            ImagePicker.observeUploadState(this) { state ->
                when (state) {
                    is TaskState.Success -> {
                        callWebFunction("imageCallback", state.paramJson)
                    }
                }
            }

            // This runs in its own child coroutine because the for loop suspends for each code
            // until the channel closes.
            launch {
                for (code in WXLoginEventCallback.getAuthCodeChannel()) {
                    // The code is placed unescaped into the JSON text, so code abc becomes
                    // {"code":"abc"}.
                    callWebFunction("wxLoginCallback", """{"code":"$code"}""")
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The scan launcher is released after the base class's teardown.
        qrScanLauncher.unregister()
    }
}
