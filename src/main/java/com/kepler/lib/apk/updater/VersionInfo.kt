package com.kepler.lib.apk.updater

import androidx.annotation.Keep
import com.blankj.utilcode.util.PathUtils
import java.io.File

@Keep
data class VersionInfo(
    val id: String,
    /**
     * 是否有新版
     */
    val hasUpdate: Boolean,
    private val operatorId: String,
    /**
     * 下载地址
     */
    val url: String,
    /**
     * 版本号
     */
    val version: String,
    /**
     * 是否强制更新
     */
    val forceUpdate: Boolean
) {
    /**
     * Dots in the version become underscores and operatorId is appended, so "2.1.0" with "7" gives
     * "2_1_07.apk" inside the "update" cache folder.
     */
    val filePath =
        PathUtils.getCachePathExternalFirst() +
                File.separator +
                "update" +
                File.separator +
                version.replace(".", "_") +
                operatorId +
                ".apk"

}
