package com.core.base.app

import android.app.Application
import com.blankj.utilcode.util.ProcessUtils
import com.blankj.utilcode.util.Utils
import com.squareup.moshi.Moshi
import com.tencent.mmkv.MMKV
import java.util.UUID
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module

/**
 * Starts utilcode, MMKV and Koin (with the MMKV and the Moshi that the app gets from it), then
 * keeps a device id in MMKV.
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        MMKV.initialize(this)
        val moshi = configureBuilder(Moshi.Builder()).build()
        startKoin {
            androidContext(this@BaseApplication)
            modules(module {
                single { MMKV.defaultMMKV() }
                single { moshi }
            })
        }
        migrateDeviceId(ProcessUtils.isMainProcess())
    }

    open fun configureBuilder(builder: Moshi.Builder): Moshi.Builder = builder

    /**
     * A device id is made once, in the main process, and kept under "deviceId".
     */
    open fun migrateDeviceId(isMainProcess: Boolean) {
        val mmkv = get<MMKV>()
        if (isMainProcess && mmkv.decodeString("deviceId") == null) {
            mmkv.encode("deviceId", UUID.randomUUID().toString())
        }
    }
}
