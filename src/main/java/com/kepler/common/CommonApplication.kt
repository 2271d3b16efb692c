/*
 * Sets up app-wide library behavior. On create, it registers a default-importance notification
 * channel with id "ali", named after the app. It adds the APK updater's Moshi adapters to the
 * shared builder. After the base device-id migration, it copies any deviceId saved in MMKV into
 * Koin.
 */
package com.kepler.common

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import com.core.base.app.BaseApplication
import com.kepler.lib.apk.updater.ApkUpdaterUtil
import com.squareup.moshi.Moshi
import com.tencent.mmkv.MMKV
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin

/**
 * 应用自定义
 * 主要处理一些依赖库的表现
 */
open class CommonApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // 推送通知所用的渠道(Android 8及以上需要)
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder("ali", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(getString(R.string.app_name)).build()
        )
    }

    override fun configureBuilder(builder: Moshi.Builder): Moshi.Builder {
        // Adapters go onto the builder the base class returns, so its configuration is kept.
        val bd = super.configureBuilder(builder)
        // apk升级库依赖的moshi适配器
        ApkUpdaterUtil.addJsonAdapters(bd)
        return bd
    }

    override fun migrateDeviceId(isMainProcess: Boolean) {
        super.migrateDeviceId(isMainProcess)

        // 将mmkv中保存的deviceId写入koin属性
        get<MMKV>().decodeString("deviceId")?.also {
            // When MMKV has no deviceId, the Koin property is left untouched.
            getKoin().setProperty("deviceId", it)
        }
    }
}
