/*
 * Converts UpdateLogInfo to and from a JSON object through Moshi, using the JSON name versionId
 * for the id property and the property names for the other four. fromJson looks up each name by
 * its index in one options table and skips unknown names. It rejects id, currentVersion or
 * targetVersion when any of them is null or never appears. toJson writes the five names in a fixed
 * order with the same delegate String adapters, so its output reads back through fromJson.
 */
package com.kepler.lib.apk.updater

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateLogInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateLogInfo>() {
    /**
     * The position of each name is the index that selectName returns, so 0 is versionId and 4 is
     * status; reordering this list without changing the when branches would fill the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("versionId", "description", "currentVersion", "targetVersion", "status")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "description")

    override fun fromJson(reader: JsonReader): UpdateLogInfo {
        var id: String? = null
        var description: String? = null
        var currentVersion: String? = null
        var targetVersion: String? = null
        var status: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown name is skipped together with its value, so extra JSON fields do
                    // not fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for versionId throws here, while a versionId that never appears
                // passes the loop and throws missingProperty at the end instead. When a name
                // repeats, its last value is kept.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "versionId", reader)
                1 -> description = nullableStringAdapter.fromJson(reader)
                2 -> currentVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentVersion", "currentVersion", reader)
                3 -> targetVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("targetVersion", "targetVersion", reader)
                4 -> status = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Example: {"description":"x"} leaves id null after the loop, so missingProperty is thrown
        // for id before currentVersion is checked.
        return UpdateLogInfo(id = id ?: throw Util.missingProperty("id", "versionId", reader),
            description = description,
            currentVersion = currentVersion ?: throw Util.missingProperty("currentVersion", "currentVersion", reader),
            targetVersion = targetVersion ?: throw Util.missingProperty("targetVersion", "targetVersion", reader),
            status = status)
    }

    override fun toJson(writer: JsonWriter, value_: UpdateLogInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("versionId")
        stringAdapter.toJson(writer, value_.id)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("currentVersion")
        stringAdapter.toJson(writer, value_.currentVersion)
        writer.name("targetVersion")
        stringAdapter.toJson(writer, value_.targetVersion)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"UpdateLogInfo"})"
    }
}
