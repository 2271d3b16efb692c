/*
 * A WorkManager coroutine job that fetches update info on the IO dispatcher with false. It then
 * reports the result on the worker's own context and returns success once both calls finish.
 */
package com.kepler.lib.apk.updater

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateCheckWorker(
        appContext: Context,
        params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        // 在IO线程中检查更新
        withContext(Dispatchers.IO) {
            ApkUpdaterUtil.fetchUpdateInfo(false)
        }
        ApkUpdaterUtil.reportUpdateResult()
        return Result.success()
    }
}
