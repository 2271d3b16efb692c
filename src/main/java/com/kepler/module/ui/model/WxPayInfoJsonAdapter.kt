/*
 * Converts WxPayInfo to and from a JSON object with seven string keys. Reading loops over the
 * object's keys and stores each known value in a nullable local. It builds the object only after
 * endObject, so key order in the input does not matter. Writing emits the keys in a fixed order.
 * One String adapter serves all seven fields.
 */
package com.kepler.module.ui.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WxPayInfoJsonAdapter(moshi: Moshi) : JsonAdapter<WxPayInfo>() {
    /**
     * Key order here sets the indexes selectName returns: appid is 0 and timestamp is 6. Adding a
     * key means adding a matching when branch and constructor argument.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appid", "noncestr", "package", "partnerid", "prepayid", "sign", "timestamp")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "appId")

    override fun fromJson(reader: JsonReader): WxPayInfo {
        var appId: String? = null
        var nonceStr: String? = null
        var pkg: String? = null
        var partnerId: String? = null
        var prepayId: String? = null
        var sign: String? = null
        var timestamp: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unmatched keys, including a bridge call's cmd key, give -1, and both name and value
            // are skipped. A JSON null for a known key throws unexpectedNull at once, and a
            // repeated key keeps its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "appid", reader)
                1 -> nonceStr = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nonceStr", "noncestr", reader)
                2 -> pkg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pkg", "package", reader)
                3 -> partnerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("partnerID", "partnerid", reader)
                4 -> prepayId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("prepayID", "prepayid", reader)
                5 -> sign = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sign", "sign", reader)
                6 -> timestamp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
            }
        }
        reader.endObject()
        // Any local still null here was never present; missingProperty throws, naming both the
        // property and its JSON key.
        return WxPayInfo(appId = appId ?: throw Util.missingProperty("appId", "appid", reader),
            nonceStr = nonceStr ?: throw Util.missingProperty("nonceStr", "noncestr", reader),
            pkg = pkg ?: throw Util.missingProperty("pkg", "package", reader),
            partnerID = partnerId ?: throw Util.missingProperty("partnerID", "partnerid", reader),
            prepayID = prepayId ?: throw Util.missingProperty("prepayID", "prepayid", reader),
            sign = sign ?: throw Util.missingProperty("sign", "sign", reader),
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader))
    }

    /**
     * Null is refused; callers wanting to write null must wrap this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: WxPayInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appid")
        stringAdapter.toJson(writer, value_.appId)
        writer.name("noncestr")
        stringAdapter.toJson(writer, value_.nonceStr)
        writer.name("package")
        stringAdapter.toJson(writer, value_.pkg)
        writer.name("partnerid")
        stringAdapter.toJson(writer, value_.partnerID)
        writer.name("prepayid")
        stringAdapter.toJson(writer, value_.prepayID)
        writer.name("sign")
        stringAdapter.toJson(writer, value_.sign)
        writer.name("timestamp")
        stringAdapter.toJson(writer, value_.timestamp)
        writer.endObject()
    }

    /**
     * Label shown when the adapter itself is printed, for example in logs.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(${"WxPayInfo"})"
    }
}
