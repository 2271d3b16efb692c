package com.melroren.mall.app

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.blankj.utilcode.util.Utils
import com.kepler.common.CommonApplication
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import java.util.concurrent.Executors
import mallapi.MallApiServer
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast

/** Starts the app as a launcher does, and reads what it shows. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: CommonApplication get() = RuntimeEnvironment.getApplication() as CommonApplication

    /** The manifest's WorkManager initialiser does not run here, and its instance outlives the test's app. */
    @Before
    fun startWorkManager() {
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(app, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build())
    }

    private val launched = mutableListOf<ActivityController<HomeActivity>>()

    /** Screens left alive would keep listening (network, login codes) into the next test. */
    @After
    fun stopApp() {
        launched.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        idle()
        stopKoin()
    }

    /** The activity that the manifest's MAIN/LAUNCHER entry resolves to, created, started and resumed. */
    fun launch(): ActivityController<HomeActivity> {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(name) as Class<HomeActivity>
        return Robolectric.buildActivity(activityClass, intent).setup().also { launched += it; idle() }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun webView(activity: HomeActivity): WebView = activity.agentWeb.webCreator.webView

    fun <T> bridge(activity: HomeActivity, name: String): T {
        @Suppress("UNCHECKED_CAST")
        return shadowOf(webView(activity)).getJavascriptInterface(name) as T
    }

    fun lastJs(activity: HomeActivity): String? = shadowOf(webView(activity)).lastEvaluatedJavascript

    /** utilcode shows its toasts in a view of its own. */
    fun lastToast(): String? {
        idle()
        return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    fun string(id: Int, vararg args: Any): String = Utils.getApp().getString(id, *args)

    /** Idles the main looper until [what] gives a value, for work that other threads finish. */
    fun <T> await(what: () -> T?): T {
        repeat(200) {
            idle()
            what()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }
}

/** The app started with the mall's API stand-in on this machine, and the page's base URL pointed at it. */
abstract class ApiTest : AppTest() {
    @get:Rule val tmp = TemporaryFolder()
    lateinit var server: MallApiServer
    lateinit var home: ActivityController<HomeActivity>
    val activity get() = home.get()
    val revision by lazy { bridge<JsRevision>(activity, "revisionInterface") }

    @Before
    fun startApi() {
        server = MallApiServer(0, tmp.newFolder("api")).apply { start() }
        ShadowStatFs.registerStats("/", 1 shl 20, 1 shl 20, 1 shl 20) // Aria checks the free space
        home = launch()
        revision.setBaseUrl(1, server.baseUrl())
    }

    @After
    fun stopApi() = server.stop()
}
