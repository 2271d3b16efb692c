/*
 * Drives the app's update flow from three starting points: the revision bridge's checkUpdate, the
 * UpdateCheckWorker and the JS command cmd006. They run against the test server that ApiTest
 * provides. Each test writes an APK named for a version, starts a check, finds the update dialog
 * among the activity content's direct children and clicks its buttons. Results are read from
 * toasts, the installer intent and the bytes of the file it names, the MMKV entry updateLog and
 * the JSON logs the server received. That log is the shared state: it is saved after an install
 * hand-off or a cancel, removed once the server has it, and otherwise kept for the next run's
 * report.
 */
package com.melroren.mall.app

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.arialyy.aria.core.Aria
import com.blankj.utilcode.util.PathUtils
import com.kepler.lib.apk.updater.UpdateCheckWorker
import com.kepler.lib.apk.updater.UpdateInfoDialog
import com.kepler.lib.apk.updater.UpdateLogInfo
import com.kepler.module.ui.home.JsInterface
import com.tencent.mmkv.MMKV
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.SocketTimeoutException
import kotlin.random.Random

/** Update check, update dialog, APK download and install, with the mall's API on this machine. */
class UpdateTest : ApiTest() {

    /**
     * Random bytes make a byte-for-byte match with what the installer receives prove that the file
     * came through the download. A larger size keeps the throttled download running long enough to
     * show progress.
     */
    private fun apk(version: String, size: Int = 4096) =
        File(tmp.root, "api/$version.apk").apply { writeBytes(Random.nextBytes(size)) }

    private fun dialog(): UpdateInfoDialog? {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        // Searches only the direct children of the content frame and gives null when none is an
        // UpdateInfoDialog, which the tests use to assert that no dialog appeared.
        return (0 until content.childCount).map { content.getChildAt(it) }.firstOrNull { it is UpdateInfoDialog } as UpdateInfoDialog?
    }

    /**
     * Null when no update log is stored, which is what cancelSendsTheLog waits for after the
     * server has received the log.
     */
    private fun log() = app.get<MMKV>().decodeParcelable("updateLog", UpdateLogInfo::class.java)

    /** The installer opened, with the bytes of the cache file its content URI names. */
    private fun installer(intent: Intent = await { shadowOf(app).nextStartedActivity }): ByteArray {
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertTrue(intent.data!!.path!!.endsWith(".apk"))
        val cache = File(PathUtils.getCachePathExternalFirst())
        // The content URI's path must end with the file's path relative to the cache root; for
        // example, a path ending in /apk/mall.apk matches the cache file apk/mall.apk. single
        // fails when no file or more than one file matches.
        return cache.walk().single { it.isFile && intent.data!!.path!!.endsWith("/" + it.relativeTo(cache).path) }.readBytes()
    }

    @Test
    fun checkUpdateTellsUpToDateOrBackendDown() {
        // 1.0.0 is also the app's current version seen in the logs, so the check must report the
        // latest version and show no dialog.
        apk("1.0.0")
        revision.checkUpdate()
        await { lastToast()?.takeIf { it == string(R.string.update_lastest_version) } }
        assertNull(dialog())
        // With the server stopped, the same call has to end in the fetch-failed toast instead.
        server.stop()
        revision.checkUpdate()
        await { lastToast()?.takeIf { it == string(R.string.update_fetch_failed) } }
    }

    /** Continue downloads with progress on the button, then the installer opens and the log waits. */
    @Test
    fun newerVersionDownloadsThenInstalls() {
        val apk = apk("2.0.0", 600_000)
        // The speed cap and update interval stretch the 600 000-byte download over several
        // progress updates, so the button shows a progress text before it completes.
        Aria.get(app).downloadConfig.setMaxSpeed(300).setUpdateInterval(100)
        revision.checkUpdate()
        val dialog = await { dialog() }
        assertEquals("2.0.0", dialog.findViewById<TextView>(R.id.tv_update_info_dialog_version)!!.text.toString())
        val button = dialog.findViewById<TextView>(R.id.btn_update_info_dialog_continue)!!
        val texts = mutableListOf<String>()
        // Every text the button takes is recorded, since by the time the installer opens only the
        // completion text remains.
        button.doAfterTextChanged { texts += it.toString() }
        button.performClick()
        assertArrayEquals(apk.readBytes(), installer())
        // Keeps the part of the formatted progress text before the digit 0, so a text with any
        // percentage starts with it.
        val progress = string(R.string.update_download_progress, 0).substringBefore("0")
        assertTrue(texts.toString(), texts.any { it.startsWith(progress) })
        assertEquals(string(R.string.update_download_complete), button.text.toString())
        val log = log()!!
        // After the hand-off to the installer the log is saved, not sent: 安装失败 with status 0 for
        // 1.0.0 to 2.0.0.
        assertEquals(listOf("2.0.0", "1.0.0", "2.0.0", "安装失败", "0"), with(log) { listOf(id, currentVersion, targetVersion, description, status) })
    }

    /** Cancel closes the dialog and sends the log. */
    @Test
    fun cancelSendsTheLog() {
        apk("1.2.0")
        revision.checkUpdate()
        val dialog = await { dialog() }
        dialog.findViewById<View>(R.id.btn_update_info_dialog_cancel)!!.performClick()
        assertNull(dialog.parent)
        val sent = JSONObject(await { server.logs.firstOrNull() })
        // Compared as text, so the field order and every value must match, including the 下次更新
        // description a cancel produces.
        assertEquals("""{"versionId":"1.2.0","description":"下次更新","currentVersion":"1.0.0","targetVersion":"1.2.0","status":"0"}""", sent.toString())
        await { true.takeIf { log() == null } }
    }

    /** A log that cannot be sent stays for the next report, and the app goes on. */
    @Test
    fun unsentLogStays() {
        apk("1.2.0")
        revision.checkUpdate()
        val dialog = await { dialog() }
        // Stopping the server only after the dialog is shown makes the log's send fail while the
        // check itself succeeded.
        server.stop()
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // A failed send on a background thread would otherwise go unnoticed or end the run;
        // collecting it lets the test assert there was none.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            dialog.findViewById<View>(R.id.btn_update_info_dialog_cancel)!!.performClick()
            // Twenty rounds of idling with 50 ms pauses give the failing send about one second to
            // finish.
            repeat(20) { idle(); Thread.sleep(50) }
        } finally {
            // The previous handler comes back even when the click throws, so later tests do not
            // inherit the collector.
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(listOf<Throwable>(), crashes)
        assertEquals("下次更新", log()!!.description)
    }

    /** The screen's creation schedules the check; a run of the worker checks without toasts and reports. */
    @Test
    fun workerChecksAndReports() {
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("updateCheckerWorker").get()
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)
        apk("1.3.0")
        // A pending 安装失败 log from an earlier install must be reported by this run as 更新成功 with
        // status 1.
        UpdateLogInfo("1.0.0", "安装失败", "0.9.0", "1.0.0", "0").save()
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(UpdateCheckWorker::class.java))
        val dialog = await { dialog() }
        assertEquals("1.3.0", dialog.findViewById<TextView>(R.id.tv_update_info_dialog_version)!!.text.toString())
        val sent = JSONObject(await { server.logs.firstOrNull() })
        assertEquals("更新成功" to "1", sent.getString("description") to sent.getString("status"))
        assertNull(lastToast())
    }

    /** An APK comes only from the mall's own server. */
    @Test
    fun cmd006DownloadsAndOpensTheInstaller() {
        val apk = apk("3.0.0", 50_000)
        val android = bridge<JsInterface>(activity, "android")
        // Same server and file, but the host no longer matches baseUrl and the name is other, so
        // no toast may follow.
        android.invokeAndroid("cmd006,${server.baseUrl().replace("localhost", "127.0.0.1")}files/3.0.0.apk,other")
        assertNull(lastToast()) // not the mall's own server
        android.invokeAndroid("cmd006,${server.baseUrl()}files/3.0.0.apk,mall")
        assertEquals(string(R.string.string_update_install_des), lastToast())
        assertArrayEquals(apk.readBytes(), installer())
        // The download is stored under the name given as the last argument, mall, in whichever
        // cache root is in use.
        assertTrue(File(app.cacheDir, "apk/mall.apk").isFile || File(app.externalCacheDir, "apk/mall.apk").isFile)
        android.invokeAndroid("cmd006,${server.baseUrl()}files/3.0.0.apk,mall")
        idle()
        // The repeated request is checked after a single idle rather than awaited, so the
        // installer must already be started by then.
        assertArrayEquals(apk.readBytes(), installer(shadowOf(app).nextStartedActivity))
    }

    /** A failed download offers a retry, shows cancel (hidden here: the layout shows it from the start) and sends the log with the progress. */
    @Test
    fun failedDownloadSendsTheLog() {
        val apk = apk("2.1.0")
        revision.checkUpdate()
        val dialog = await { dialog() }
        // Deleting the file after the dialog appears makes the download fail while the check
        // itself succeeded.
        apk.delete()
        val cancel = dialog.findViewById<View>(R.id.btn_update_info_dialog_cancel)!!.apply { visibility = View.GONE }
        val button = dialog.findViewById<TextView>(R.id.btn_update_info_dialog_continue)!!
        button.performClick()
        val sent = JSONObject(await { server.logs.firstOrNull() })
        // The failure log carries the progress reached, 0% here since the file was gone from the
        // start.
        assertEquals("""{"versionId":"2.1.0","description":"下载失败,下载进度:0%","currentVersion":"1.0.0","targetVersion":"2.1.0","status":"0"}""", sent.toString())
        assertEquals(string(R.string.update_download_fail), button.text.toString())
        assertEquals(View.VISIBLE, cancel.visibility)
    }

    /** With no device id the API is not asked. */
    @Test
    fun noDeviceIdNoCheck() {
        val deviceId = app.getKoin().getProperty<String>("deviceId")!!
        // Port 0 lets the system pick a free loopback port, which the API base URL then points at.
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { api ->
            api.soTimeout = 1000
            revision.setBaseUrl(1, "http://localhost:${api.localPort}/")
            app.getKoin().deleteProperty("deviceId")
            revision.checkUpdate()
            idle()
            assertThrows(SocketTimeoutException::class.java) { api.accept() }
            app.getKoin().setProperty("deviceId", deviceId)
            revision.checkUpdate()
            idle()
            // Once the device id is back a connection must arrive; it is closed at once, since
            // only the attempt matters.
            api.accept().close()
        }
    }

    /** A failed download toasts so. */
    @Test
    fun cmd006FailureToasts() {
        // none.apk is not served, so the download fails and the failure toast must follow.
        bridge<JsInterface>(activity, "android").invokeAndroid("cmd006,${server.baseUrl()}files/none.apk,none")
        await { lastToast()?.takeIf { it == string(R.string.string_update_install_title) } }
    }

}
