/*
 * Moshi model holding the command name from a bridge call's cmd key.
 */
package com.kepler.module.ui.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CmdInfo(
    @Json(name = "cmd")
    val cmd :String,
)
