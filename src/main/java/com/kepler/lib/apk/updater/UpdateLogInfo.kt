/*
 * Holds one update-log record that Moshi reads from versionId, description, currentVersion,
 * targetVersion and status. save writes it to MMKV under "updateLog", and it can be passed as a
 * Parcelable.
 */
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
        @Json(name = "versionId") val id: String,
        @Json(name = "description") val description: String?,
        @Json(name = "currentVersion") val currentVersion: String,
        @Json(name = "targetVersion") val targetVersion: String,
        @Json(name = "status") val status: String?
) : Parcelable {

    fun hasStatus() = status != null

    fun save() {
        val kv = Utils.getApp().get<MMKV>()
        kv.encode("updateLog", this)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields are written in constructor order, and createFromParcel reads them back in that
        // same order, so the two must change together.
        parcel.writeString(id)
        parcel.writeString(description)
        parcel.writeString(currentVersion)
        parcel.writeString(targetVersion)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UpdateLogInfo> {
        override fun createFromParcel(parcel: Parcel): UpdateLogInfo {
            // id, currentVersion and targetVersion are non-null, so the assertions throw if those
            // slots held null; description and status may be null.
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
