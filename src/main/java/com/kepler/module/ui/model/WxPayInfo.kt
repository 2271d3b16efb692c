/*
 * Pay request fields as sent by the web page; each @Json name maps a lowercase JSON key to a
 * property, and all seven are required strings.
 */
package com.kepler.module.ui.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WxPayInfo(
    @Json(name = "appid")
    val appId: String,
    @Json(name = "noncestr")
    val nonceStr: String,
    @Json(name = "package")
    val pkg: String,
    @Json(name = "partnerid")
    val partnerID: String,
    @Json(name = "prepayid")
    val prepayID: String,
    @Json(name = "sign")
    val sign: String,
    @Json(name = "timestamp")
    val timestamp: String,
)
