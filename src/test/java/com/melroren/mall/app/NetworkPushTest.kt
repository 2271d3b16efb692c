/*
 * Checks two kinds of broadcast the launched app reacts to. Connectivity changes show or hide a
 * popup naming a mobile network type, and push broadcasts become notifications. connect fakes the
 * active network through the ConnectivityManager shadow and sends CONNECTIVITY_ACTION. popup finds
 * the first ConfirmPopupView over the content view and reads its visible texts.
 */
package com.melroren.mall.app

import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.NetworkUtils
import com.lxj.xpopup.impl.ConfirmPopupView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

class NetworkPushTest : AppTest() {

    /** Connectivity changes as Robolectric makes them: the active network, then the system's broadcast. */
    private fun connect(type: Int, subtype: Int = 0) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Two seconds of looper time also runs work posted with a delay, not only work due now.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString())

    /** The texts of the network popup shown over the screen, or null. */
    private fun popup(activity: HomeActivity): List<String>? {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        return (0 until content.childCount).map { content.getChildAt(it) }.firstOrNull { it is ConfirmPopupView }?.let(::texts)
    }

    /** On destroy the popup goes and the app stops listening. */
    @Test
    fun showsNetworkTypePopup() {
        // A Wi-Fi connection shows no popup on the launched screen.
        connect(ConnectivityManager.TYPE_WIFI)
        val screen = launch()
        val activity = screen.get()
        assertNull(popup(activity))
        // UMTS is shown with the threeG label, directly after the popup's title.
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS)
        val shown = popup(activity)!!
        assertEquals(listOf(string(R.string.network_dialog_title), string(R.string.network_three_g)), shown.take(2))
        assertEquals(3, shown.size) // confirm only; cancel hidden
        // LTE removes the popup again, and GPRS brings it back with the twoG label as its second
        // text.
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE)
        assertNull(popup(activity))
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS)
        assertEquals(string(R.string.network_two_g), popup(activity)!![1])
        // After destroy, no ConfirmPopupView remains over the content view and no
        // NetworkChangedReceiver is still registered.
        screen.pause().stop().destroy()
        idle()
        assertNull(popup(activity))
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver is NetworkUtils.NetworkChangedReceiver })
    }

    /** A push broadcast (the stand-in's form) becomes a notification that opens the app. */
    @Test
    fun postsPushNotification() {
        launch()
        val nm = app.getSystemService(NotificationManager::class.java)!!
        // The ali channel exists once the app has launched.
        assertNotNull(nm.getNotificationChannel("ali"))
        // The push intent is limited to this package. Three broadcasts give two notifications, and
        // the first one posted carries both title and summary.
        val push = Intent("com.alibaba.sdk.android.push.RECEIVE").setPackage(app.packageName)
        app.sendBroadcast(Intent(push).putExtra("title", "t"))
        app.sendBroadcast(Intent(push).putExtra("title", "t").putExtra("summary", "s"))
        app.sendBroadcast(Intent(push).putExtra("title", "t").putExtra("summary", "s"))
        idle()
        val (posted, other) = shadowOf(nm).allNotifications.also { assertEquals(2, it.size) }
        assertEquals("ali", posted.channelId)
        // android.title and android.text are the Notification extras keys EXTRA_TITLE and
        // EXTRA_TEXT.
        assertEquals("t", posted.extras.getString("android.title"))
        assertEquals("s", posted.extras.getString("android.text"))
        // savedIntent is the intent wrapped in the PendingIntent, which must resolve to
        // HomeActivity.
        val open = shadowOf(posted.contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, app.packageManager.resolveActivity(open, 0)!!.activityInfo.name)
        // Each opens once, and the system may not fill in its intent.
        assertTrue(posted.contentIntent.isImmutable)
        posted.contentIntent.send()
        other.contentIntent.send()
    }
}
