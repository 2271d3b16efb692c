/*
 * Reads and writes CmdInfo as a JSON object with one string key, cmd. Unknown keys are skipped. A
 * null or absent cmd throws, and JsInterface catches that to fall back to comma-separated input.
 */
package com.kepler.module.ui.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CmdInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CmdInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("cmd")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "cmd")

    override fun fromJson(reader: JsonReader): CmdInfo {
        var cmd: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for any other key; a repeated cmd
            // key keeps its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> cmd = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "cmd",
                        "cmd",
                        reader
                    )
            }
        }
        reader.endObject()
        // Reaching here with cmd still null means the key never appeared, so missingProperty
        // throws with the reader's path.
        return CmdInfo(
            cmd = cmd
                ?: throw Util.missingProperty("cmd", "cmd", reader)
        )
    }

    /**
     * Only non-null values can be written; a null one throws, as the message says.
     */
    override fun toJson(writer: JsonWriter, value_: CmdInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cmd")
        stringAdapter.toJson(writer, value_.cmd)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"CmdInfo"})"
    }
}
