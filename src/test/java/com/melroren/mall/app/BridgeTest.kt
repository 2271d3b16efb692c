/*
 * Calls the page's two bridge objects, android and revisionInterface, straight from Kotlin against
 * a launched HomeActivity and checks their effects on the app. Those effects are dialling,
 * clearing caches, reporting device and app identity, setting API base URLs, keeping the access
 * token, toasting and finishing. The activity and both bridges are lazy, so the first bridge call
 * in a test is what launches the app.
 */
package com.melroren.mall.app

import android.content.Intent
import android.net.Uri
import app.network.auth.AuthInterceptorKt
import com.kepler.module.ui.home.JsInterface
import com.squareup.moshi.Moshi
import com.tencent.mmkv.MMKV
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin
import org.robolectric.Shadows.shadowOf
import java.io.File

class BridgeTest : AppTest() {
    private val activity by lazy { launch().get() }
    private val android by lazy { bridge<JsInterface>(activity, "android") }
    private val revision by lazy { bridge<JsRevision>(activity, "revisionInterface") }
    private val version by lazy { app.packageManager.getPackageInfo(app.packageName, 0).versionName }

    @Test
    fun dials() {
        // cmd002 without a number after a comma starts nothing. cmd002,10086 starts ACTION_DIAL
        // with a tel: URI of that number, which opens the dialer without placing a call.
        android.invokeAndroid("cmd002")
        assertNull(shadowOf(app).nextStartedActivity)
        android.invokeAndroid("cmd002,10086")
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:10086"), dial.data)
    }

    @Test
    fun clearsCaches() {
        // A file written to cacheDir checks that cmd003 deletes the app's cache files as well as
        // clearing the WebView's cache.
        val cached = File(app.cacheDir, "page.tmp").apply { writeText("x") }
        android.invokeAndroid("cmd003")
        assertTrue(shadowOf(webView(activity)).wasClearCacheCalled())
        assertFalse(cached.exists())
    }

    @Test
    fun tellsWhoItIs() {
        val deviceId = app.get<MMKV>().decodeString("deviceId")
        // Read strictly, as the page's JSON.parse reads it.
        val info = Moshi.Builder().build().adapter(Map::class.java).fromJson(android.invokeAndroid("cmd004")!!)!!
        // Moshi's plain Map adapter reads every JSON number as a Double, hence 0.0 for deviceType.
        assertEquals(0.0, info["deviceType"])
        assertEquals(deviceId, info["deviceId"])
        assertEquals(string(R.string.app_name), info["appName"])
        assertEquals(version, info["appVersion"])
        // cmd005 gives the same answer whether it is sent bare or as a JSON object with a cmd
        // field. The bare code 013 answers with the device id, and an unknown command returns
        // null.
        assertEquals(version, android.invokeAndroid("cmd005"))
        assertEquals(version, android.invokeAndroid("""{"cmd":"cmd005"}"""))
        assertEquals(deviceId, android.invokeAndroid("013"))
        assertNull(android.invokeAndroid("cmd999"))
        // getAppVersion reports type "0" here, while the pause callback in HomeActivityTest sends
        // type "1".
        assertEquals("""{"version":"$version","type":"0"}""", revision.getAppVersion())
        assertEquals("android", revision.deviceType())
        assertTrue(revision.isRevision())
    }

    @Test
    fun setsBaseUrls() {
        // Base URL 1 gains a trailing slash and is kept as the Koin property oldApiUrl, and 2 is
        // kept as given under newApiUrl. The call for 3 leaves both of those unchanged.
        revision.setBaseUrl(1, "http://host/api")
        revision.setBaseUrl(2, "http://host/new/")
        revision.setBaseUrl(3, "http://host/other")
        assertEquals("http://host/api/", app.getKoin().getProperty<String>("oldApiUrl"))
        assertEquals("http://host/new/", app.getKoin().getProperty<String>("newApiUrl"))
    }

    /** The token is kept, and API calls carry it while it is kept, with the device id always. */
    @Test
    fun keepsTheTokenForApiCalls() {
        // Touching the lazy activity launches the home screen before the client is built.
        activity
        val sent = mutableListOf<Request>()
        // The app's auth interceptor is added first, then a recording one that answers 200 with
        // {}. Because interceptors run in the order they are added, each recorded request already
        // carries what the auth interceptor put on it, and nothing goes to the network.
        val client = AuthInterceptorKt.addAuthInterceptor(OkHttpClient.Builder(), app.getKoin())
            .addInterceptor { chain ->
                sent += chain.request()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                    .message("OK").body("{}".toResponseBody()).build()
            }.build()
        val call = { client.newCall(Request.Builder().url("http://localhost/api").build()).execute().close() }
        // A token that is not JSON leaves the first call without a token. A JSON object's token
        // field is stored under accessToken in MMKV.
        revision.saveToken("not json")
        call()
        revision.saveToken("""{"token":"t"}""")
        assertEquals("t", app.get<MMKV>().decodeString("accessToken"))
        call()
        // After clearToken the third call again carries no token, giving null, t, null in both the
        // header and the query parameter.
        revision.clearToken()
        call()
        val deviceId = app.get<MMKV>().decodeString("deviceId")
        assertEquals(listOf(null, "t", null), sent.map { it.header("accessToken") })
        assertEquals(listOf(null, "t", null), sent.map { it.url.queryParameter("accessToken") })
        // The device id goes out as both a header and a query parameter on every call, whatever
        // the token state; appName is checked as a header.
        assertTrue(sent.all { it.header("deviceId") == deviceId && it.url.queryParameter("deviceId") == deviceId })
        assertTrue(sent.all { it.header("appName") == string(R.string.app_name) })
    }

    @Test
    fun toastsAndExits() {
        // lastToast idles the looper before reading, so the toast posted by the bridge is there to
        // read.
        revision.toast("hi")
        assertEquals("hi", lastToast())
        revision.exitApp()
        assertTrue(activity.isFinishing)
    }
}
