/*
 * Checks a server for a newer app version, passes any update found to a one-slot channel that an
 * activity drains to show update dialogs, and records and uploads what happened to each update.
 * fetchUpdateInfo calls the compare endpoint and offers hits to versionChannel, while
 * showUpdateDialogs collects them in an activity's lifecycle scope and registers this object as
 * each dialog's listener. The listener callbacks save an UpdateLogInfo to MMKV under "updateLog".
 * reportUpdateResult later reads that entry, uploads it and deletes it only after the upload
 * succeeds. Both network paths return early when the "oldApiUrl" Koin property is absent.
 */
package com.kepler.lib.apk.updater

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.network.auth.ApiResponseAdapter
import app.network.auth.AuthInterceptorKt
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.squareup.moshi.Moshi
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

object ApkUpdaterUtil : UpdateInfoDialog.UpdateListener {
    /**
     * Looked up from the application on every access rather than cached.
     */
    private val koin get() = Utils.getApp().getKoin()
    /**
     * Built on each use, for the current "oldApiUrl"; callers check "oldApiUrl" before touching it,
     * since Retrofit rejects the empty base URL used as fallback.
     */
    private val api get() = run {
        val app = Utils.getApp()
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(ChuckerInterceptor.Builder(app).build())
        Retrofit.Builder()
            .client(AuthInterceptorKt.addAuthInterceptor(okHttpClient, koin).build())
            .baseUrl(koin.getProperty<String>("oldApiUrl") ?: "")
            .addConverterFactory(MoshiConverterFactory.create(Utils.getApp().getKoin().get()))
            .build()
            .create(UpdateApi::class.java)
    }
    /**
     * Capacity 1 holds one unread VersionInfo, so offer in fetchUpdateInfo drops a newer result
     * instead of suspending while that slot is still full.
     */
    val versionChannel = Channel<VersionInfo>(1)

    /**
     * 读取更新信息
     */
    private fun readUpdateLog(): UpdateLogInfo? {
        // Returns null when nothing is stored under "updateLog".
        return Utils.getApp().get<MMKV>().decodeParcelable("updateLog", UpdateLogInfo::class.java)
    }

    /**
     * Changes only an existing log, marking it as an install failure; with no stored log nothing
     * is written, and unlike onCancel and onFail this does not report.
     */
    override fun onComplete() {
        readUpdateLog()?.copy(
            status = "0",
            description = "安装失败"
        )?.save()
    }

    override fun onCancel(versionInfo: VersionInfo) {
        // Builds a fresh log instead of copying the stored one, then reports at once.
        UpdateLogInfo(
            id = versionInfo.id,
            description = "下次更新",
            currentVersion = AppUtils.getAppVersionName(),
            targetVersion = versionInfo.version,
            status = "0"
        ).save()

        reportUpdateResult()
    }

    /**
     * The progress goes into the description, so 42 gives "下载失败,下载进度:42%".
     */
    override fun onFail(progress: Int) {
        readUpdateLog()?.copy(
            status = "0",
            description = "下载失败,下载进度:${progress}%"
        )?.save()

        reportUpdateResult()
    }

    /**
     * Saves a log with null status and description as the base that onFail and onComplete later
     * copy.
     */
    override fun onContinue(versionInfo: VersionInfo) {
        UpdateLogInfo(
            id = versionInfo.id,
            description = null,
            currentVersion = AppUtils.getAppVersionName(),
            targetVersion = versionInfo.version,
            status = null
        ).save()
    }

    fun showUpdateDialogs(activity: ComponentActivity) {
        // The loop suspends on the channel between items and ends when the activity's scope is
        // cancelled; each item reaches only one collector.
        activity.lifecycleScope.launch {
            for (info in versionChannel) UpdateInfoDialog(activity, info, this@ApkUpdaterUtil).show()
        }
    }

    /**
     * The api converter takes its Moshi from Koin, so VersionInfo is parsed by this adapter only
     * if that Moshi instance was built with this builder.
     */
    fun addJsonAdapters(builder: Moshi.Builder) = builder
        .add(VersionInfo::class.java, VersionInfoJsonAdapter())
        .add(ApiResponseAdapter.getFactory())

    suspend fun fetchUpdateInfo(withToast: Boolean) {
        koin.getProperty<String>("oldApiUrl") ?: return

        val versionName = AppUtils.getAppVersionName()
        val appName = StringUtils.getString(R.string.app_name)
        // The token may be null and goes out as an optional query value, while a missing deviceId
        // stops the check.
        val token = koin.getProperty<String>("accessToken")
        val deviceId = koin.getProperty<String>("deviceId") ?: return

        if (withToast) {
            // Cancelling first makes the new toast replace any one still showing.
            ToastUtils.cancel()
            ToastUtils.showShort(R.string.update_fetching)
        }
        try {
            val versionInfo = api.compareVersion(versionName, appName, token, deviceId)
            if (versionInfo.hasUpdate) {
                versionChannel.offer(versionInfo)
            } else if (withToast) {
                ToastUtils.cancel()
                ToastUtils.showLong(R.string.update_lastest_version)
            }
        } catch (e: Exception) {
            // Errors are swallowed; the user sees them only when withToast is set.
            e.printStackTrace()
            if (withToast) {
                ToastUtils.cancel()
                ToastUtils.showShort(R.string.update_fetch_failed)
            }
        }

    }

    /**
     * Runs at WorkManager's minimum period, only on a network connection and when the battery is
     * not low, first after 30 seconds. Linear backoff waits 1, 2, 3 minutes and so on between
     * retries, and REPLACE makes each call replace any work already queued under the same name.
     */
    fun schedulePeriodicCheck() {
        val periodicWorkRequest = PeriodicWorkRequestBuilder<UpdateCheckWorker>(
            PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS,
            TimeUnit.MILLISECONDS
        ).setConstraints(
            Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        ).setBackoffCriteria(
            BackoffPolicy.LINEAR,
            1,
            TimeUnit.MINUTES
        )
            .setInitialDelay(30, TimeUnit.SECONDS)
            .build()

        WorkManager.getInstance(Utils.getApp())
            .enqueueUniquePeriodicWork(
                "updateCheckerWorker",
                ExistingPeriodicWorkPolicy.REPLACE,
                periodicWorkRequest
            )
    }

    fun reportUpdateResult() {
        koin.getProperty<String>("oldApiUrl") ?: return

        // Only logs whose hasStatus() is true are reported.
        Utils.getApp().get<MMKV>().decodeParcelable("updateLog", UpdateLogInfo::class.java)?.takeIf {
            it.hasStatus()
        }?.let {
            // Once the target version is installed, the log is reported as a successful update
            val currentLog = it.takeIf {
                it.targetVersion != AppUtils.getAppVersionName()
            } ?: it.copy(status = "1", description = "更新成功")
            (ActivityUtils.getTopActivity() as? ComponentActivity)?.lifecycleScope?.launchWhenResumed {
                launch(Dispatchers.IO) {
                    // A failed upload leaves the log in MMKV so a later call can resend it,
                    // because removal only follows a successful upload.
                    try { api.uploadUpdateLog(currentLog) } catch (e: Exception) { return@launch }
                    Utils.getApp().get<MMKV>().remove("updateLog")
                }
            }
        }
    }
}
