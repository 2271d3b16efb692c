/*
 * Reads and writes WxShareInfo as a JSON object of five string fields, each of which must be
 * present and non-null. Reading stores each recognised key into a nullable local, matched by its
 * index in the options table, and builds the object only after the closing brace, so checks for
 * missing fields run last. Writing emits all five fields in a fixed order. A single String adapter
 * serves every field in both directions.
 */
package com.kepler.module.ui.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WxShareInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WxShareInfo>() {

    /**
     * The order here sets the indices returned by selectName: 0 is link through 4 is type, so
     * reordering means changing the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("link", "name", "imageUrl",
        "description", "type")

    /**
     * This one String adapter is reused for all five fields, not just link.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "link")

    override fun fromJson(reader: JsonReader): WxShareInfo {
        var link: String? = null
        var name: String? = null
        var imageUrl: String? = null
        var description: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options.
            when (reader.selectName(options)) {
                // An explicit JSON null throws here at once instead of being treated as an absent
                // field.
                0 -> link = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link",
                        "link", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                2 -> imageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageUrl",
                        "imageUrl", reader)
                3 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
                        "description", reader)
                // A repeated key simply overwrites the earlier value, so the last one wins.
                4 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and the value are skipped so the reader stays aligned on the
                    // next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing fields are checked in argument order, so {"link":"a"} fails on name first.
        return WxShareInfo(
                link = link ?: throw Util.missingProperty("link", "link", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                imageUrl = imageUrl ?: throw Util.missingProperty("imageUrl", "imageUrl", reader),
                description = description ?: throw Util.missingProperty("description",
                    "description", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: WxShareInfo?) {
        // Null input throws; a caller that needs nulls must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("link")
        stringAdapter.toJson(writer, value.link)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("imageUrl")
        stringAdapter.toJson(writer, value.imageUrl)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("WxShareInfo").append(')')
        }
    }
}
