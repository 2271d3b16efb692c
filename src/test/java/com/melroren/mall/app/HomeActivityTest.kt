/*
 * Checks what the launched home screen loads and how it follows back presses, lifecycle changes
 * and the stored device id. Every test starts the screen through launch, so the activity is the
 * one the manifest's launcher entry resolves to and is already resumed when the assertions run.
 */
package com.melroren.mall.app

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import com.kepler.module.ui.home.JsInterface
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class HomeActivityTest : AppTest() {

    /** The README's start command: prints what the started app shows. */
    @Test
    fun startsLikeALauncher() {
        val activity = launch().get()
        val web = shadowOf(webView(activity))
        // Only the bridge names actually registered are printed, so the output shows a missing one
        // before the asserts below fail.
        val names = listOf("android", "revisionInterface").filter { web.getJavascriptInterface(it) != null }
        println("WebView loaded ${web.lastLoadedUrl} with JavaScript objects $names")
        // With no webUrl property set, the page loaded is the string_url_web resource.
        assertEquals(string(R.string.string_url_web), web.lastLoadedUrl)
        assertTrue(web.getJavascriptInterface("android") is JsInterface)
        assertTrue(web.getJavascriptInterface("revisionInterface") is JsRevision)
        // The status bar view is found by its tag under the content view, and its background must
        // be opaque black.
        val statusBar = activity.findViewById<ViewGroup>(android.R.id.content)!!.findViewWithTag<View>("TAG_STATUS_BAR")
        assertEquals(0xFF000000.toInt(), (statusBar.background as ColorDrawable).color)
    }

    @Test
    fun keepsAStoredWebUrl() {
        // Setting the Koin property before launch makes the page load that URL instead of the
        // resource default.
        app.getKoin().setProperty("webUrl", "http://localhost/mall")
        assertEquals("http://localhost/mall", shadowOf(webView(launch().get())).lastLoadedUrl)
    }

    @Test
    fun backStepsInThePageOrExitsOnASecondPress() {
        val activity = launch().get()
        val web = shadowOf(webView(activity))
        // Two history entries plus canGoBack make the first back press step back in the page
        // instead of reaching the exit handler.
        web.pushEntryToHistory("http://localhost/a")
        web.pushEntryToHistory("http://localhost/b")
        web.setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, web.goBackInvocations)

        // With a login URL as the newest entry, back is not passed to the page: goBack stays at 1
        // and the exit message is shown instead.
        web.pushEntryToHistory("http://localhost/login")
        activity.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertEquals(string(R.string.string_common_exit_ensure), lastToast())
        assertFalse(activity.isFinishing)
        // The press 1600 ms later counts as a new first press and the one 500 ms after that
        // finishes the activity, so the exit interval lies between 500 and 1600 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageFollowsTheActivityLifecycle() {
        val controller = launch()
        val activity = controller.get()
        val web = shadowOf(webView(activity))
        assertTrue(web.wasOnResumeCalled())
        // Pausing makes the page run checkVersionJs with the app version and type "1", which
        // lastJs sees once the looper has run.
        controller.pause()
        idle()
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        assertEquals("""javascript:checkVersionJs('{"version":"$version","type":"1"}')""", lastJs(activity))
        assertTrue(web.wasOnPauseCalled())
        controller.stop().destroy()
        assertTrue(web.wasDestroyCalled())
    }

    @Test
    fun keepsOneDeviceId() {
        launch()
        val deviceId = app.get<MMKV>().decodeString("deviceId")
        assertNotNull(deviceId)
        // The launched app also puts the same id into the Koin property deviceId.
        assertEquals(deviceId, app.getKoin().getProperty<String>("deviceId"))
        // Running migrateDeviceId again in the main process leaves the stored id unchanged,
        // because one is already there.
        app.migrateDeviceId(true)
        assertEquals(deviceId, app.get<MMKV>().decodeString("deviceId"))
    }
}
