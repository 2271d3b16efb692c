/*
 * Forwards Aria running, completion and failure callbacks to an UpdateInfoDialog. setListener must
 * assign the dialog before any callback, since the target field is lateinit.
 */
package com.kepler.lib.apk.updater

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

class `UpdateInfoDialog$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {

    private lateinit var obj: UpdateInfoDialog

    override fun onTaskComplete(task: DownloadTask) = obj.onDownloadComplete(task)

    override fun onTaskRunning(task: DownloadTask) = obj.onDownloadRunning(task)

    override fun onTaskFail(task: DownloadTask?, e: Exception?) = obj.onDownloadFail(task)

    override fun setListener(o: Any) {
        obj = o as UpdateInfoDialog
    }
}
