/*
 * Picks one image from the album or the camera, copies or compresses it, then uploads it and
 * reports the result through ImagePicker.uploadStateChannel. The public entry points run only
 * after a permission check, and they open the picker on the main dispatcher. When a pick
 * completes, work moves to Dispatchers.IO, where the image passes through copyMediaToFile (album
 * only), then compressImage, then uploadImage. Upload reports go out on the shared channel in
 * order: first Idle, then exactly one Fail or Success.
 */
package app.imagepicker

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.lxj.xpopup.XPopup
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.StringUtils
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin
import org.koin.core.Koin
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ImagePickerImpl(activity: ComponentActivity) {

    companion object {
        /**
         * Size limit in bytes. It is read once from an integer resource, and the multiplication by
         * 1L widens it to Long for the size comparison and compressByQuality.
         */
        private val MAX_IMAGE_SIZE = Utils.getApp().resources.getInteger(R.integer.max_image_size) * 1L
        private val cacheDirs = CacheDirs()
    }

    private val config: Koin = activity.getKoin()
    private val mapAdapter by lazy {
        activity.get<Moshi>()
            .adapter<Map<String, String>>(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java))
    }
    /**
     * The activity is held weakly, so each later step re-reads it and silently stops if it has
     * been collected.
     */
    private val activityRef = WeakReference(activity)
    private val httpClient by lazy {
        OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Getters rebuild the File on every access, so the cache path is resolved at each use.
     */
    private class CacheDirs {
        val originDir: File get() = File(PathUtils.getCachePathExternalFirst(), "origin")
        val compressDir: File get() = File(PathUtils.getCachePathExternalFirst(), "compress")
    }

    /**
     * Sends the file as the multipart part "upload", with location=0 and mode=0, plus every entry
     * of the params JSON object as its own form part. For example, params {"a":"1"} becomes parts
     * upload, location, mode and a. If the server replies with JSON code 100, Success carries
     * {"a":"1","imageId":id,"imageUrl":outLink}.
     */
    private suspend fun uploadImage(file: File, params: String) {
        // Null or JSON null params fall back to an empty map, so only the fixed parts are sent.
        val map = mapAdapter.fromJson(params)?.toMutableMap() ?: mutableMapOf()
        val type = "image/png".toMediaType()
        val body = file.asRequestBody(type)
        val requestBody = MultipartBody.Builder().setType("multipart/form-data".toMediaType())
            .addFormDataPart("upload", file.name, body).addFormDataPart("location", "0").addFormDataPart("mode", "0").apply {
                map.forEach { (key, value) ->
                    addFormDataPart(key, value)
                }
            }.build()
        val request = Request.Builder().url("${config.getProperty<String>("oldApiUrl")}core/api/system/file/upload")
            .post(requestBody).build()
        try {
            ImagePicker.uploadStateChannel.emit(TaskState.Idle.INSTANCE)
            // This is a blocking OkHttp call, so callers run this on Dispatchers.IO.
            val response = httpClient.newCall(request).execute()
            val responseData = response.body
            val responseStr = responseData?.string()
            // Any HTTP status other than 200, or a missing body, ends with a fixed failure
            // message.
            if (response.code != 200 || responseData == null || responseStr == null) {
                ImagePicker.uploadStateChannel.emit(TaskState.Fail("服务器异常"))
                return
            }
            val responseBody = JSONObject(responseStr)
            // A 200 response still fails unless its JSON "code" is 100. In that case the server's
            // "message" is forwarded.
            if (responseBody.getInt("code") != 100) {
                val message = responseBody.getString("message")
                ImagePicker.uploadStateChannel.emit(TaskState.Fail(message))
                return
            }
            val value = responseBody.getJSONObject("returnValue")
            val id = value.getString("id")
            val imageLink = value.getString("outLink")
            if (id == null || imageLink == null) {
                ImagePicker.uploadStateChannel.emit(TaskState.Fail("服务器数据异常"))
                return
            }
            map["imageId"] = id
            map["imageUrl"] = imageLink
            ImagePicker.uploadStateChannel.emit(TaskState.Success(mapAdapter.toJson(map)))
        } catch (e: Exception) {
            LogUtils.e(e.stackTraceToString())
            ImagePicker.uploadStateChannel.emit(TaskState.Fail(e.message ?: ""))
        }
    }

    /**
     * Returns null for a missing file. A file strictly under MAX_IMAGE_SIZE is returned unchanged.
     * Otherwise it is decoded within 2048x2048 and re-encoded by quality to fit the limit. For
     * example, with a limit of 1,000,000, a 1,500,000-byte file is compressed, while a
     * 999,999-byte file is passed through.
     */
    private suspend fun compressImage(file: File): File? {
        if (!file.exists()) {
            return null
        }
        if (file.length() < MAX_IMAGE_SIZE) {
            return file
        }
        return withContext(Dispatchers.Default) {
            val bitmap = ImageUtils.getBitmap(file, 2048, 2048)
            val compressBytes = ImageUtils.compressByQuality(bitmap, MAX_IMAGE_SIZE, true)
            // Reuses the source file name, so a later image with the same name overwrites this
            // cache file.
            val cacheFile = File(cacheDirs.compressDir, file.name)
            if (!cacheFile.exists()) {
                cacheFile.parentFile?.mkdirs()
                cacheFile.createNewFile()
            }
            cacheFile.deleteOnExit()
            cacheFile.writeBytes(compressBytes)
            return@withContext cacheFile
        }
    }

    /**
     * Copies the picked media into the origin cache dir in 8192-byte chunks. It reads from the
     * content URI when one exists and opens a stream, and otherwise from media.path. The target
     * name is always taken from media.path.
     */
    private fun copyMediaToFile(media: ImageItem): File {
        val bufferSize = 8192
        val cacheFile = File(cacheDirs.originDir.apply { mkdirs() }, File(media.path).name)
        if (!cacheFile.exists()) {
            cacheFile.createNewFile()
        }
        cacheFile.deleteOnExit()
        return (media.uri?.let { uri ->
            Utils.getApp().contentResolver.openInputStream(uri)
        } ?: FileInputStream(File(media.path))).use { inputStream ->
            FileOutputStream(cacheFile).use { outputStream ->
                val buffer = ByteArray(bufferSize)
                var bytesRead = -1
                // The loop stops when read returns -1, which is end of stream. Each chunk writes
                // only bytesRead bytes, so a short final read adds no stale buffer data.
                do {
                    bytesRead = inputStream.read(buffer)
                    if (bytesRead != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                    }
                } while (bytesRead != -1)
            }
            return@use cacheFile
        }
    }

    /**
     * If the permissions are already granted, block runs at once on the calling thread. Otherwise
     * it runs later, from the permission callback, only if the request is granted.
     */
    private fun requestPermissionThen(block: () -> Unit, vararg permissions: String) {
        if (PermissionUtils.isGranted(*permissions)) {
            block()
            return
        }
        PermissionUtils.permission(*permissions).callback { granted, _, deniedForever, _ ->
            handlePermissionResult(block, granted, deniedForever)
        }.request()
    }

    private fun handlePermissionResult(
        block: () -> Unit,
        granted: Boolean,
        deniedForever: MutableList<String>
    ) {
        if (granted) {
            block()
            return
        }
        // Permanently denied permissions get a dialog whose confirm action opens the app's system
        // settings page. Other denials get a dialog whose two actions do nothing.
        if (deniedForever.isNotEmpty()) {
            val activity = activityRef.get() ?: return
            XPopup.Builder(activity).isDestroyOnDismiss(true).asConfirm(
                StringUtils.getString(R.string.auth_permission_title),
                StringUtils.getString(R.string.core_permission_go_to_setting),
                StringUtils.getString(R.string.core_dialog_positive),
                StringUtils.getString(R.string.core_permission_reject_message),
                { PermissionUtils.launchAppDetailsSettings() }, {

                }, false
            ).show()
        } else {
            val activity = activityRef.get() ?: return
            XPopup.Builder(activity).isDestroyOnDismiss(true).asConfirm(
                StringUtils.getString(R.string.auth_permission_title),
                StringUtils.getString(R.string.auth_permission_setting),
                StringUtils.getString(R.string.core_dialog_positive),
                StringUtils.getString(R.string.permission_dialog_confirm),
                {

                }, {

                }, true
            ).show()
        }
    }

    private fun openAlbum(params: String) {
        val activity = activityRef.get() ?: return
        // Configured for a single pick (max count 1), images only, with GIF filtered out. Only the
        // first returned item is used.
        com.ypx.imagepicker.ImagePicker.withMulti(PickerConfigImpl()).setMaxCount(1).setColumnCount(3).m(true).j(false)
            .mimeTypes(MimeType.ofImage()).filterMimeTypes(MimeType.GIF).l(0).h(false).n(false).k(false)
            .pick(activity, object : OnImagePickCompleteListener {
                override fun onImagePickComplete(list: ArrayList<ImageItem>) {
                    val activity = activityRef.get() ?: return
                    // Copy, compress and upload all run off the main thread, inside the activity's
                    // lifecycle scope.
                    activity.lifecycleScope.launchWhenCreated {
                        launch(Dispatchers.IO) {
                            val media = list.firstOrNull() ?: return@launch
                            val originFile = copyMediaToFile(media)
                            val newFile = compressImage(originFile) ?: return@launch
                            uploadImage(newFile, params)
                        }
                    }
                }

            })
    }

    private fun openCamera(params: String) {
        val activity = activityRef.get() ?: return
        // A random UUID names each capture, so successive photos do not share a file name.
        val cacheFileName = UUID.randomUUID().toString()
        com.ypx.imagepicker.ImagePicker.takePhoto(activity, cacheFileName, false, object : OnImagePickCompleteListener {
            override fun onImagePickComplete(list: ArrayList<ImageItem>) {
                // Every returned capture file is marked for deletion when the JVM exits.
                list.forEach {
                    File(it.path).deleteOnExit()
                }
                val activity = activityRef.get() ?: return
                activity.lifecycleScope.launchWhenCreated {
                    launch(Dispatchers.IO) {
                        val media = list.firstOrNull() ?: return@launch
                        // Camera results are used in place from their path without copying. A null
                        // path ends the task without any upload state being emitted.
                        val path = media.path ?: return@launch
                        val originFile = File(path)
                        val newFile = compressImage(originFile) ?: return@launch
                        uploadImage(newFile, params)
                    }
                }
            }

        })
    }

    /**
     * Declared as an extension on CoroutineScope, so the picker is launched in the caller's scope.
     * If that scope is already cancelled, the camera never opens.
     */
    fun CoroutineScope.startTakePhoto(params: String) {
        requestPermissionThen({
            launch(Dispatchers.Main) {
                openCamera(params)
            }
        }, "CAMERA")
    }

    /**
     * Same flow as startTakePhoto, but it requests the storage permission group and then opens the
     * album picker.
     */
    fun CoroutineScope.startSelectImage(params: String) {
        requestPermissionThen({
            launch(Dispatchers.Main) {
                openAlbum(params)
            }
        }, "STORAGE")
    }


}
