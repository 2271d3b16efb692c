/*
 * Data received from the web page for a WeChat link share, holding the link, title, image,
 * description and a type flag.
 */
package com.kepler.module.ui.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WxShareInfo(
    @Json(name = "link")
    val link: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "imageUrl")
    val imageUrl: String,
    @Json(name = "description")
    val description: String,
    @Json(name = "type")
    val type: String
) {
    /**
     * True only when type is exactly "1"; any other string, such as "0" or "", yields false.
     */
    val isShareToTimeLine: Boolean
        get() = type == "1"
}
