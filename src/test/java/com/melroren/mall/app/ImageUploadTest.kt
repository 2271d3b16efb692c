/*
 * Exercises selectImage, takePhoto and startScanQr on revisionInterface, with the mall API served
 * by a local server. The test steps through each screen the app starts by hand: Robolectric only
 * records a started intent, so the test builds that activity itself and feeds it clicks or
 * results. Uploads are checked by the JSON that imageCallback returns to the page and by the bytes
 * the server stored. Refusals are checked by toasts and by the popup texts left over the page. The
 * Media provider gives the picker a single PNG to show.
 */
package com.melroren.mall.app

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.ResolveInfo
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.UtilsTransActivity4MainProcess
import com.lxj.xpopup.impl.ConfirmPopupView
import android.widget.GridView
import app.imagepicker.PickerItemView
import com.ypx.imagepicker.PickerActivity
import com.king.zxing.CameraScan
import com.king.zxing.CaptureActivity
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/** The page's image, photo and scan requests, with the mall's API on this machine. */
class ImageUploadTest : ApiTest() {

    @Test
    fun uploadsAPickedImage() {
        // The upload runs off the main thread, so imageCallback waits for the page callback
        // instead of reading it at once.
        pickImage()
        val sent = imageCallback()
        // The JSON the page passed to selectImage comes back with imageId and imageUrl added. The
        // first upload gets id 1, and its URL ends in 1_ followed by the file name.
        assertEquals("v", sent.getString("k"))
        assertEquals("1", sent.getString("imageId"))
        assertEquals(server.baseUrl() + "files/upload/1_shot.png", sent.getString("imageUrl"))
        // The server's first stored upload must hold exactly the bytes of the picked file.
        assertArrayEquals(Media.file.readBytes(), server.uploads[0].readBytes())
        // The success toast may come after the callback, so it is awaited as well.
        await { lastToast()?.takeIf { it == string(R.string.upload_succeeded) } }
    }

    /** An answer other than code 100 shows its message and tells the page nothing. */
    @Test
    fun reportsARefusedUpload() {
        // A local HttpServer on a free port answers every path with HTTP 200 but body code 300.
        // The refusal therefore comes from the body's code, not from the HTTP status.
        val refusing = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { ex ->
                val body = """{"code":300,"message":"too big"}""".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        // Pointing base URL 1 at this server sends the upload there instead of to the mall server.
        revision.setBaseUrl(1, "http://localhost:${refusing.address.port}")
        pickImage()
        // The failure toast is upload_failed formatted with the body's message.
        await { lastToast()?.takeIf { it == string(R.string.upload_failed, "too big") } }
        refusing.stop(0)
        // orEmpty covers the case where no JavaScript ran at all.
        assertFalse(lastJs(activity).orEmpty().contains("imageCallback"))
    }

    /** Storage refused, a popup tells why; refused for good, its popup's confirm opens the app's settings. */
    @Test
    fun explainsARefusedPermission() {
        val title = string(R.string.auth_permission_title)
        // When the rationale may still be shown, the popup has three visible texts: title,
        // explanation and confirm.
        assertEquals(listOf(title, string(R.string.auth_permission_setting), string(R.string.permission_dialog_confirm)), refuse(false).map { it.text })
        // With the rationale flag cleared the refusal counts as permanent. The popup's first two
        // texts are then the title and the go-to-settings text, and its last text view is clicked
        // as the confirm.
        val forGood = refuse(true)
        assertEquals(listOf(title, string(R.string.core_permission_go_to_setting)), forGood.take(2).map { it.text })
        val settings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.packageName))
        // A ResolveInfo is registered so the settings intent resolves before the confirm is
        // clicked.
        shadowOf(app.packageManager).addResolveInfoForIntent(settings, ResolveInfo().apply { activityInfo = ActivityInfo() })
        forGood.last().performClick()
        // filterEquals compares action, data, type, component and categories but not extras.
        assertTrue(settings.filterEquals(shadowOf(app).nextStartedActivity))
    }

    /** Refuses the storage permission that selectImage asks for; gives the texts then shown over the page. */
    private fun refuse(forGood: Boolean): List<TextView> {
        // After a denial, shouldShowRequestPermissionRationale returning false is how Android
        // marks a permanent refusal, so forGood sets it to false for both storage permissions.
        for (p in listOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)) shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(p, !forGood)
        revision.selectImage("{}")
        idle()
        // The permission request runs in the UtilsTransActivity4MainProcess that the app started.
        // The test builds it from that intent and answers every requested permission with
        // PERMISSION_DENIED.
        val ask = Robolectric.buildActivity(UtilsTransActivity4MainProcess::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val asked = shadowOf(ask).lastRequestedPermission
        ask.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PERMISSION_DENIED })
        idle()
        // Draining all started intents, up to the first null, checks that no PickerActivity was
        // opened after the denial.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component?.className == PickerActivity::class.java.name })
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        // The popup is the last child added to the content view.
        return shown(content.getChildAt(content.childCount - 1) as ConfirmPopupView)
    }

    private fun shown(view: View): List<TextView> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { shown(view.getChildAt(it)) } else listOfNotNull((view as? TextView)?.takeIf { it.isShown })

    /** Picks the one image of the device's media store through the app's pick screen. */
    private fun pickImage() {
        // The provider reads Media.file lazily, so it has to be set before anything queries the
        // provider.
        Media.file = tmp.newFile("shot.png").apply { writeBytes(png()) }
        // Registers Media under the authority media, the authority of MediaStore's content URIs,
        // so the picker's image queries reach it.
        Robolectric.setupContentProvider(Media::class.java, "media")
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        revision.selectImage("""{"k":"v"}""")
        val picker = startedPicker()
        // The grid is the second child of the picker's root layout, and its first cell is the one
        // image the provider returns.
        val grid = (picker.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(1) as GridView
        val cell = grid.getChildAt(0)
        assertTrue(cell is PickerItemView)
        cell.performClick()
        // Picking the image finishes the picker at once, with no confirm step.
        assertTrue(picker.isFinishing)
    }

    @Test
    fun uploadsAPhoto() {
        // Only CAMERA is granted. takePhoto opens the picker, which in turn starts
        // ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT Uri.
        shadowOf(app).grantPermissions(CAMERA)
        revision.takePhoto("""{"k":"v"}""")
        val picker = startedPicker()
        val capture = shadowOf(picker).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val photo = png()
        // The test acts as the camera: it writes the PNG to the output Uri, then returns RESULT_OK
        // with no data.
        app.contentResolver.openOutputStream(capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(photo) }
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null)
        val sent = imageCallback()
        assertEquals("v", sent.getString("k"))
        // The photo's file name is not fixed, so only the upload prefix with id 1 is checked.
        assertTrue(sent.getString("imageUrl").startsWith(server.baseUrl() + "files/upload/1_"))
        assertArrayEquals(photo, server.uploads[0].readBytes())
    }

    @Test
    fun scansAQrCode() {
        // The id s1 comes back to the page as the first argument of qrCallback, followed by the
        // scanned text.
        revision.startScanQr("s1")
        val scan = shadowOf(activity).nextStartedActivityForResult
        // Resolving the intent through the package manager checks that it reaches CaptureActivity
        // as declared in the manifest.
        assertEquals(CaptureActivity::class.java.name, app.packageManager.resolveActivity(scan.intent, 0)!!.activityInfo.name)
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(CameraScan.SCAN_RESULT, "hello"))
        idle()
        assertEquals("javascript:qrCallback('s1','hello')", lastJs(activity))
        revision.startScanQr("s2")
        // A cancelled scan calls nothing, so the last JavaScript is still the s1 callback.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals("javascript:qrCallback('s1','hello')", lastJs(activity))
    }

    /** The pick screen the app started, as the system would start it. */
    private fun startedPicker(): PickerActivity {
        idle()
        val intent = shadowOf(activity).nextStartedActivity
        // The started intent must resolve, which means the picker is declared in the manifest; the
        // activity is then built from it and the looper is idled so its first work runs.
        assertNotNull(app.packageManager.resolveActivity(intent, 0))
        return Robolectric.buildActivity(PickerActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun imageCallback(): JSONObject {
        // await tries 200 times, 50 ms apart, so this waits about 10 seconds for the callback.
        val js = await { lastJs(activity)?.takeIf { it.startsWith("javascript:imageCallback('") } }
        // Takes the text between the first (' and the last ') and undoes the quoting: \' becomes
        // ', then \\ becomes \. For example, javascript:imageCallback('{"k":"it\'s"}') parses as
        // {"k":"it's"}.
        return JSONObject(js.substringAfter("('").substringBeforeLast("')").replace("\\'", "'").replace("\\\\", "\\"))
    }


    private fun png() = ByteArrayOutputStream().also {
        // A 4 by 3 ARGB_8888 bitmap compressed as PNG gives a small, valid image file.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /** The device's media store, holding one image. */
    class Media : ContentProvider() {
        // Kept in the companion because Robolectric creates the provider instance, so the test
        // cannot hand it the file.
        companion object { lateinit var file: File }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, where: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply {
                // Every requested column gets a value: _ID and DATA get fixed entries, and any
                // other column gets the same fallback number, so one row answers any projection.
                // The projection must not be null.
                addRow(projection!!.map { mapOf(MediaStore.Images.Media._ID to 7L, MediaStore.Images.Media.DATA to file.path)[it] ?: 4 })
            }
        // Every Uri opens the same file read-only, whatever mode is asked for.
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, where: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<String>?) = 0
    }
}
