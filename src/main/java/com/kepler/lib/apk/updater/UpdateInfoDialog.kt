/*
 * Shows a centered popup with the new version. Continue starts an Aria download of the version's
 * URL to its file path, and Cancel notifies the listener and dismisses. Progress, completion and
 * failure arrive through the proxy and update the Continue button's text. Completion installs the
 * APK, and failure shows Cancel again. The Aria listener is unregistered when the view leaves the
 * window.
 */
package com.kepler.lib.apk.updater

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.task.DownloadTask
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.StringUtils
import com.lxj.xpopup.core.CenterPopupView
import java.io.File

class UpdateInfoDialog(
    context: Context,
    private val versionInfo: VersionInfo,
    private val listener: UpdateListener?
) : CenterPopupView(context) {

    //region 下载
    private val download by lazy { Aria.init(context.applicationContext); Aria.download(this) }
    //endregion

    //region 控件
    private val btnUpdateInfoDialogCancel: ImageView by lazy { findViewById<ImageView>(R.id.btn_update_info_dialog_cancel)!! }
    private val btnUpdateInfoDialogContinue: TextView by lazy { findViewById<TextView>(R.id.btn_update_info_dialog_continue)!! }
    private val tvUpdateInfoDialogVersion: TextView by lazy { findViewById<TextView>(R.id.tv_update_info_dialog_version)!! }
    //endregion

    //region 更新通知回调
    interface UpdateListener {

        /**
         * 取消更新
         * 回调后弹窗会关闭
         */
        fun onCancel(versionInfo: VersionInfo)

        /**
         * 开始下载
         */
        fun onContinue(versionInfo: VersionInfo)

        /**
         * 下载成功
         */
        fun onComplete()

        /**
         * 下载失败
         */
        fun onFail(percent: Int)
    }
    //endregion

    private fun installApk(entity: DownloadEntity) {
        AppUtils.installApp(entity.filePath)
    }

    /**
     * Disabling the button before dismiss stops a second tap from calling onCancel again.
     */
    private fun onCancelClick(v: View) {
        listener?.onCancel(versionInfo)
        // 用户不想进行下载，则需要隐掉弹窗
        v.isEnabled = false
        dismiss()
    }

    private fun onContinueClick(v: View) {
        listener?.onContinue(versionInfo)
        // 文件开始下载，禁用按钮
        v.isEnabled = false
        // Parent folders are created first so the target path can be written. The button stays
        // disabled until completion or failure re-enables it.
        File(versionInfo.filePath).parentFile?.mkdirs()
        val target = download.load(versionInfo.url).ignoreCheckPermissions()
        target.setFilePath(versionInfo.filePath).create()
        download.register()
    }

    override fun onCreate() {
        tvUpdateInfoDialogVersion.text = versionInfo.version
        btnUpdateInfoDialogCancel.setOnClickListener { onCancelClick(it) }
        btnUpdateInfoDialogContinue.setOnClickListener { onContinueClick(it) }
    }

    /**
     * The button shows the task percent formatted into downloadProgressText, e.g. 42.
     */
    fun onDownloadRunning(task: DownloadTask) {
        btnUpdateInfoDialogContinue.text = StringUtils.getString(
                UpdateDialogTexts.downloadProgressText,
                task.percent
        )
    }

    fun onDownloadComplete(task: DownloadTask) {
        btnUpdateInfoDialogContinue.isEnabled = true
        btnUpdateInfoDialogContinue.setText(UpdateDialogTexts.downloadCompleteText)
        installApk(task.downloadEntity)
        listener?.onComplete()
    }

    fun onDownloadFail(task: DownloadTask?) {
        btnUpdateInfoDialogContinue.isEnabled = true
        btnUpdateInfoDialogContinue.setText(UpdateDialogTexts.downloadFailText)

        // 下载失败，还要显示取消按钮
        btnUpdateInfoDialogCancel.visibility = View.VISIBLE
        // A null task or entity reports 0 percent to the listener.
        listener?.onFail(task?.entity?.percent ?: 0)
    }

    override fun getImplLayoutId(): Int {
        return UpdaterIds.updaterId
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        download.unRegister()
    }
}
