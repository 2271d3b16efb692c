/*
 * Passes the intent that starts this activity, and any intent it later receives, to a WxApiHandler
 * built from callbacks(). By default those are a WxShareCallback and a WXLoginEventCallback tied
 * to this activity's lifecycle. A subclass replaces the whole array by overriding callbacks().
 */
package com.melroren.mall.app.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.wxapi.core.WxApiHandler
import app.wxapi.core.WxCallback
import app.wxapi.share.WxShareCallback
import com.kepler.lib.wx.login.WXLoginEventCallback

/** WeChat's answers to share and login arrive here; WXPayEntryActivity takes pay answers the same way. */
open class WXEntryActivity : AppCompatActivity() {

    private val handler by lazy { WxApiHandler(this, callbacks()) }

    protected open fun callbacks(): Array<WxCallback> = arrayOf(WxShareCallback(), WXLoginEventCallback(lifecycle))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler.handleCurrentIntent()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handler.handleNewIntent(intent)
    }
}
