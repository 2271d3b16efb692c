/*
 * Exercises the app's WeChat pay, share and login paths through the JS bridges and the WeChat
 * entry activities. installWeChat registers a fake com.tencent.mm package with meta-data for the
 * open SDK. request then picks the app's outgoing request out of the started activities, and the
 * tests decode it with the SDK's own request classes. answer plays WeChat's reply by starting an
 * entry activity with a response bundle and the SDK's token extras. The tests then check the toast
 * or page callback that follows. Pay and login are first tried with WeChat absent and must show
 * the not-installed toast.
 */
package com.melroren.mall.app

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import com.kepler.module.ui.home.JsInterface
import com.melroren.mall.app.wxapi.WXEntryActivity
import com.melroren.mall.app.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import mallapi.MallApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.file.Files
import com.tencent.mm.opensdk.channel.a.a as WxChecksum

/** WeChat stands in as package com.tencent.mm: it takes the app's requests and answers the entry screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // PNG thumbnails as small as on a device
class WeChatTest : AppTest() {
    /**
     * Launched on first use; both bridges are looked up on this same activity.
     */
    private val activity by lazy { launch().get() }
    private val android by lazy { bridge<JsInterface>(activity, "android") }
    private val revision by lazy { bridge<JsRevision>(activity, "revisionInterface") }

    private fun installWeChat() = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = WX
        applicationInfo = ApplicationInfo().apply {
            packageName = WX
            metaData = Bundle().apply {
                // Carries the open SDK's own version constant, so the fake WeChat claims the
                // version the tests are built with.
                putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT)
                putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "$WX.PayEntryActivity")
            }
        }
    })

    /** The request the app last sent to WeChat (some are sent off the main thread). */
    private fun request(): Bundle? {
        // Up to 100 rounds 50 ms apart, about five seconds. Each round takes one started activity,
        // so starts aimed at other packages are skipped and lost.
        repeat(100) {
            idle()
            val sent = shadowOf(app).nextStartedActivity
            if (sent?.component?.packageName == WX) return sent.extras
            Thread.sleep(50)
        }
        // Null when nothing reached WeChat in that time, which the pay test asserts before
        // installing it.
        return null
    }

    /** WeChat's answer, in the form the SDK's handleIntent reads, delivered to an entry screen. */
    private fun answer(screen: Class<out Activity>, resp: BaseResp): Activity {
        val content = "weixin://sendresp"
        val intent = Intent().setClassName(app.packageName, screen.name).putExtras(Bundle().also(resp::toBundle))
            .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
            .putExtra(ConstantsAPI.CONTENT, content).putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
            .putExtra(ConstantsAPI.APP_PACKAGE, WX).putExtra(ConstantsAPI.CHECK_SUM, WxChecksum.a(content, Build.SDK_INT, WX))
        // The entry screen must be exported, since WeChat starts it from another app.
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertTrue(info.exported)
        // setup brings the activity to the resumed state; idle then runs whatever it posted.
        return Robolectric.buildActivity(screen, intent).setup().get().also { idle() }
    }

    /**
     * Cancelled by the user unless paid is true, in which case error code 0 stands for success.
     */
    private fun payAnswer(paid: Boolean = false) = PayResp().apply { errCode = if (paid) 0 else BaseResp.ErrCode.ERR_USER_CANCEL }

    @Test
    fun pays() {
        // Each field of the cmd 009 order must reach the matching PayReq field unchanged.
        val order = """{"cmd":"009","appid":"wxa","noncestr":"n","package":"Sign=WXPay","partnerid":"p","prepayid":"pp","sign":"s","timestamp":"1"}"""
        android.invokeAndroid(order)
        assertNull(request())
        assertEquals(string(R.string.wx_not_installed), lastToast())

        installWeChat()
        android.invokeAndroid(order)
        val req = PayReq().apply { fromBundle(request()!!) }
        assertEquals(listOf("wxa", "n", "Sign=WXPay", "p", "pp", "s", "1"),
            listOf(req.appId, req.nonceStr, req.packageValue, req.partnerId, req.prepayId, req.sign, req.timeStamp))

        // A cancelled payment also finishes the entry screen.
        assertTrue(answer(WXPayEntryActivity::class.java, payAnswer()).isFinishing)
        assertEquals(string(R.string.pay_cancelled), lastToast())
        answer(WXPayEntryActivity::class.java, payAnswer(paid = true))
        assertEquals(string(R.string.pay_succeeded), lastToast())
        answer(WXPayEntryActivity::class.java, PayResp().apply { errCode = BaseResp.ErrCode.ERR_SENT_FAILED })
        assertEquals(string(R.string.pay_failed), lastToast())
    }

    /** The thumbnail comes from a server on this machine. */
    @Test
    fun shares() {
        val dir = Files.createTempDirectory("share").toFile()
        val png = File(dir, "thumb.png").apply {
            // 300 by 300 pixels, twice the 150-pixel limit the test checks, so the thumbnail has
            // to be scaled down.
            outputStream().use { Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Port 0 gives a free port; the PNG is fetched from the temp directory through the
        // server's files/ path.
        val server = MallApiServer(0, dir).apply { start() }
        try {
            installWeChat()
            // Type 1 must go to the timeline and type 0 to a chat session.
            for ((type, scene) in listOf("1" to SendMessageToWX.Req.WXSceneTimeline, "0" to SendMessageToWX.Req.WXSceneSession)) {
                android.invokeAndroid("""{"cmd":"012","link":"http://l/","name":"n","imageUrl":"${server.baseUrl()}files/${png.name}","description":"d","type":"$type"}""")
                val req = SendMessageToWX.Req().apply { fromBundle(request()!!) }
                assertEquals(scene, req.scene)
                assertEquals("http://l/", (req.message.mediaObject as WXWebpageObject).webpageUrl)
                assertEquals(listOf("n", "d"), listOf(req.message.title, req.message.description))
                val thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.size)
                assertTrue(thumb.width <= 150 && thumb.height <= 150)
            }
        } finally {
            // Stopped even when an assertion fails; the answers that follow need no server.
            server.stop()
        }
        answer(WXEntryActivity::class.java, SendMessageToWX.Resp().apply { errCode = 0 })
        assertEquals(string(R.string.share_succeeded), lastToast())
        answer(WXEntryActivity::class.java, SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        assertEquals(string(R.string.share_cancelled), lastToast())
    }

    @Test
    fun logsIn() {
        revision.wxLogin("""{"appid":"a","state":"s"}""")
        assertEquals(string(R.string.wx_not_installed), lastToast())
        installWeChat()
        revision.wxLogin("""{"appid":"a","state":"s"}""")
        val req = SendAuth.Req().apply { fromBundle(request()!!) }
        // The scope is fixed by the app, while the state comes from the page's JSON.
        assertEquals(listOf("snsapi_userinfo", "s"), listOf(req.scope, req.state))

        answer(WXEntryActivity::class.java, SendAuth.Resp().apply { errCode = 0; code = "abc"; state = "s" })
        // The code from WeChat reaches the page as a JSON string passed to wxLoginCallback.
        assertEquals("""javascript:wxLoginCallback('{"code":"abc"}')""", lastJs(activity))
        answer(WXEntryActivity::class.java, SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        assertEquals(string(R.string.wx_login_cancelled), lastToast())
        answer(WXEntryActivity::class.java, SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_AUTH_DENIED })
        // A denial is shown with its error code in the failure text.
        assertEquals(string(R.string.wx_login_failed, BaseResp.ErrCode.ERR_AUTH_DENIED), lastToast())
    }

    private companion object {
        const val WX = "com.tencent.mm"
    }
}
