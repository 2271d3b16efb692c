/*
 * Retrofit declarations for the update endpoints: a GET that compares the installed version and
 * returns VersionInfo, and a POST that sends an UpdateLogInfo as the body. ApkUpdaterUtil builds
 * the implementation against the "oldApiUrl" base URL.
 */
package com.kepler.lib.apk.updater

import app.network.auth.SkipResponseWrap
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface UpdateApi {
    @SkipResponseWrap
    @GET("core/api/system/APPVersion_compareAPPVersion.action")
    suspend fun compareVersion(
        @Query("version") versionName: String,
        @Query("appName") appName: String,
        @Query("accessToken") accessToken: String?,
        @Header("deviceId") deviceId: String
    ): VersionInfo

    @POST("core/api/system/APPVersion_appUpdateLog.action")
    @Headers("User-Agent:Android")
    suspend fun uploadUpdateLog(@Body updateLogInfo: UpdateLogInfo)
}
