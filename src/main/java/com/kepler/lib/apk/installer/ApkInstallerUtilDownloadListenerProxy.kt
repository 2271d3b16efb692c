/*
 * Forwards Aria completion and failure callbacks to ApkInstallerUtil. setListener must run before
 * any callback, since the target field is lateinit.
 */
package com.kepler.lib.apk.installer

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

class `ApkInstallerUtil$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {

    private lateinit var obj: ApkInstallerUtil

    override fun onTaskComplete(task: DownloadTask) =
            obj.onDownloadComplete(task)

    override fun onTaskFail(task: DownloadTask?, e: Exception?) =
            obj.onDownloadFail(task)

    override fun setListener(o: Any) {
        obj = o as ApkInstallerUtil
    }
}
