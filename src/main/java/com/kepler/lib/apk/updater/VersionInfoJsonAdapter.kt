/*
 * Parses the compare response into VersionInfo in two passes. A peeked copy of the reader first
 * reads only "updateOrNot", and the real reader walks the nested "versionInfo" object only when
 * that flag is "1". With no update it returns a placeholder whose text fields are empty; with an
 * update, a missing field throws.
 */
package com.kepler.lib.apk.updater

import androidx.annotation.Keep
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

@Keep
internal class VersionInfoJsonAdapter : JsonAdapter<VersionInfo>() {
    /**
     * selectName gives 0 for "updateOrNot" and 1 for "versionInfo".
     */
    private val options = JsonReader.Options.of("updateOrNot", "versionInfo")
    /**
     * Indices 0 to 4 match the when branches below, and "status" fills forceUpdate.
     */
    private val versionOptions = JsonReader.Options.of("operatorId", "url", "version", "status", "id")
    override fun fromJson(reader: JsonReader): VersionInfo? {
        var hasUpdate = false
        // peekJson reads ahead without consuming, so the reader is still at the object's start for
        // the second pass.
        val peek = reader.peekJson()
        peek.beginObject()
        while (peek.hasNext()) {
            when (peek.selectName(options)) {
                // Moshi's nextString also returns a JSON number as text, so both 1 and "1" mean an
                // update.
                0 -> hasUpdate = peek.nextString() == "1"
                else -> peek.skipValue()
            }
        }
        peek.endObject()

        if (!hasUpdate) {
            return VersionInfo(
                hasUpdate = false,
                id = "",
                operatorId = "",
                url = "",
                version = "",
                forceUpdate = false
            )
        }

        reader.beginObject()
        var id: String? = null
        var operatorId: String? = null
        var url: String? = null
        var version: String? = null
        var forceUpdate: Boolean? = null
        while (reader.hasNext()) {
            // This pass ignores "updateOrNot" and skips it with the other fields.
            when (reader.selectName(options)) {
                1 -> {
                    reader.beginObject()
                    while (reader.hasNext()) {
                        when (reader.selectName(this.versionOptions)) {
                            0 -> operatorId = reader.nextString()
                            1 -> url = reader.nextString()
                            2 -> version = reader.nextString()
                            // A status of 1 marks a forced update, and any other integer does not.
                            3 -> forceUpdate = reader.nextInt() == 1
                            4 -> id = reader.nextString()
                            else -> reader.skipValue()
                        }
                    }
                    reader.endObject()
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        // A missing field throws a JsonDataException, and for forceUpdate it names the JSON key
        // "status".
        return VersionInfo(
            hasUpdate = true,
            id = id ?: throw Util.unexpectedNull("id", "id", reader),
            operatorId = operatorId ?: throw Util.unexpectedNull(
                "operatorId",
                "operatorId",
                reader
            ),
            url = url ?: throw Util.unexpectedNull("url", "url", reader),
            version = version ?: throw Util.unexpectedNull("version", "version", reader),
            forceUpdate = forceUpdate ?: throw Util.unexpectedNull(
                "forceUpdate",
                "status",
                reader
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value: VersionInfo?) {
        //no ops
    }

}
