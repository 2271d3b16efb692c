package com.melroren.mall.app.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.wxapi.core.WxApiHandler
import app.wxapi.pay.WxPayCallback

class WXPayEntryActivity : AppCompatActivity() {

    private val handler by lazy { WxApiHandler(this, arrayOf(WxPayCallback())) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler.handleCurrentIntent()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handler.handleNewIntent(intent)
    }
}
