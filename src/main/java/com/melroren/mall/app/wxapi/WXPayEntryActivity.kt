/*
 * Keeps WXEntryActivity's intent handling but hands the answers only to WxPayCallback.
 */
package com.melroren.mall.app.wxapi

import app.wxapi.core.WxCallback
import app.wxapi.pay.WxPayCallback

class WXPayEntryActivity : WXEntryActivity() {

    override fun callbacks(): Array<WxCallback> = arrayOf(WxPayCallback())
}
