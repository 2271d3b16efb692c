package com.kepler.lib.apk.updater

import android.os.Parcel
import android.os.Parcelable
import com.blankj.utilcode.util.Utils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.tencent.mmkv.MMKV
import org.koin.android.ext.android.get

@JsonClass(generateAdapter = true)
data class UpdateLogInfo(
        @Json(name = "versionId") private val id: String,
        @Json(name = "description") private val desc: String?,
        @Json(name = "currentVersion") private val current: String,
        @Json(name = "targetVersion") val target: String,
        @Json(name = "status") private val status: String?
) : Parcelable {

    fun hasStatus() = status != null

    fun save() {
        val kv = Utils.getApp().get<MMKV>()
        kv.l("updateLog", this)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(desc)
        parcel.writeString(current)
        parcel.writeString(target)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UpdateLogInfo> {
        override fun createFromParcel(parcel: Parcel): UpdateLogInfo {
            return UpdateLogInfo(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UpdateLogInfo?> {
            return arrayOfNulls(size)
        }
    }
}
