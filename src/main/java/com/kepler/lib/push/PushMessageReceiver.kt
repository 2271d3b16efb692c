/*
 * Reacts to push SDK callbacks by posting a local notification for onNotification and does nothing
 * for all other callbacks. Each notification is posted on the "ali" channel, and tapping it starts
 * an activity through an intent with the "splashActivity" action.
 */
package com.kepler.lib.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.notification.CPushMessage
import kotlin.random.Random

class PushMessageReceiver : MessageReceiver() {

    override fun onMessage(context: Context?, cPushMessage: CPushMessage?) = Unit

    override fun onNotification(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: Map<String?, String?>?
    ) {
        // If the context, title or summary is null, nothing is posted.
        context ?: return
        title ?: return
        summary ?: return
        // Each notification gets its own one-shot intent, under its id as the request code.
        val id = Random.nextInt()
        // On Android 8 and later, a channel with id "ali" must already exist or the notification
        // is not shown. FLAG_IMMUTABLE is required for pending intents from Android 12. If the
        // system service is not a NotificationManager, the safe cast skips posting.
        val notification = NotificationCompat.Builder(context, "ali")
            .setContentTitle(title)
            .setContentText(summary)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    id, Intent("splashActivity"),
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            .setAutoCancel(true)
            .build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.notify(
            id,
            notification
        )
    }

    override fun onNotificationOpened(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: String?
    ) = Unit

    override fun onNotificationClickedWithNoAction(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: String?
    ) = Unit

    override fun onNotificationReceivedInApp(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: Map<String, String>?,
        openType: Int,
        openActivity: String?,
        openUrl: String?
    ) = Unit

    override fun onNotificationRemoved(context: Context?, messageId: String?) = Unit
}
