/*
 * Downloads an APK with Aria into an "apk" folder under the external-first cache path and installs
 * it. A finished earlier download is reused when its record matches the target file. The singleton
 * observes the calling activity, so the listener registered in download is unregistered on
 * ON_DESTROY. Results arrive through the proxy as onDownloadComplete and onDownloadFail.
 */
package com.kepler.lib.apk.installer

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.task.DownloadTask
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import java.io.File

/**
 * 下载并安装apk
 * 下载回调由ApkInstallerUtil$$DownloadListenerProxy转发到此处
 */
object ApkInstallerUtil : LifecycleObserver {

    init {
        // Aria is initialised once, when the object is first accessed.
        Aria.init(Utils.getApp())
    }

    private fun installApk(entity: DownloadEntity) {
        AppUtils.installApp(entity.filePath)
    }

    /*
     * apk下载完成后安装该文件
     */
    fun onDownloadComplete(task: DownloadTask) {
        installApk(task.downloadEntity)
    }

    fun onDownloadFail(task: DownloadTask?) {
        ToastUtils.showShort(InstallerIds.installTitleId)
    }

    /*
     * 调用该方法下载，如果apk文件已完整下载，会直接开启安装程序
     */
    fun download(apkUrl: String, fileName: String, activity: ComponentActivity) {
        // 注册生命周期观察者，activity销毁时注销下载监听
        activity.lifecycle.addObserver(this)

        val apkFileDir = File(PathUtils.getCachePathExternalFirst(), "apk")
        if (!apkFileDir.exists()) apkFileDir.mkdirs()
        val apkFile = File(apkFileDir, "$fileName.apk")
        var shouldDownload = true
        // 验证在下载列表中是否有记录
        // 如果没有，则不用管apk文件是否存在，肯定要进行下载工作
        Aria.download(this).getFirstDownloadEntity(apkUrl)?.also { entity ->
            if (!entity.isComplete) return@also

            // apk文件完整且下载列表中有记录，直接安装
            if (apkFile.absolutePath == entity.filePath &&
                apkFile.length() == entity.fileSize
            ) {
                installApk(entity)
                shouldDownload = false
            } else entity.deleteData()
        }

        if (!shouldDownload) return

        ToastUtils.showLong(InstallerIds.installMessageId)
        // Registering before create lets this object's callbacks receive the task's result.
        Aria.download(this).register()
        Aria.download(this).load(apkUrl).ignoreCheckPermissions().setFilePath(apkFile.absolutePath).create()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Aria.download(this).unRegister()
    }
}
