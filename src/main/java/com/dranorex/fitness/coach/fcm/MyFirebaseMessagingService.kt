/*
 * Receives Firebase Cloud Messaging callbacks: new tokens are logged and stored through Config,
 * and each incoming message is turned into a Bundle and shown as a system notification.
 * onMessageReceived gathers title, message and data entries into that Bundle and passes it to
 * showNotification. showNotification builds a notification on the default channel that opens the
 * splash screen when tapped. On Android O and later, createNotificationChannel must have run
 * before any notification is posted, because posting to a channel that does not exist shows
 * nothing.
 */
package com.dranorex.fitness.coach.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.ui.mobile.splash.SplashActivity
import com.dranorex.fitness.coach.utill.AppLog

class MyFirebaseMessagingService: FirebaseMessagingService() {

    companion object {
        private const val TAG = "MyFirebaseMessagingService"
        private const val DEFAULT_CHANNEL_ID = "default_01"

        private fun getNotificationIcon(): Int {
            // From Lollipop on, the dedicated notification icon is used; earlier versions fall
            // back to the round launcher icon.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) R.mipmap.ic_notification else R.mipmap.ic_launcher_round
        }

        /**
         * Read as alternating wait and vibrate durations in milliseconds, starting with a wait;
         * only the channel uses it, so it has effect only on O and later.
         */
        private val NOTIFICATION_VIBRATION_PATTERN = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

        /**
         * Cancels every notification this app has posted, whatever its tag or id, not only the
         * ones posted by showNotification.
         */
        fun clearNotification(mContext: Context) {
            val nMgr = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nMgr.cancelAll()
        }

        /**
         * Does nothing below O. Calling it again with the same id does not create a second
         * channel.
         */
        fun createNotificationChannel(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val name = context.getString(R.string.notification_channel_default)
                val enumDescription = context.getString(R.string.notification_channel_description_default)
                val channel = NotificationChannel(DEFAULT_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH)
                channel.description = enumDescription
                channel.enableLights(true)
                channel.lightColor = ContextCompat.getColor(context, R.color.colorAccent)
                channel.enableVibration(true)
                channel.vibrationPattern = NOTIFICATION_VIBRATION_PATTERN
                channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                notificationManager.createNotificationChannel(channel)
            }
        }

        fun showNotification(context: Context, bundle: Bundle) {
            try {
                // The thrown NullPointerException is caught below, so a missing service only
                // prints a stack trace.
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                        ?: throw NullPointerException("null cannot be cast to non-null type android.app.NotificationManager")

                val intent = SplashActivity.createIntent(context);
                // Milliseconds truncated to Int give each call its own id, so new notifications
                // stack instead of replacing each other; two messages within the same millisecond
                // share an id, and the second replaces the first.
                val id = System.currentTimeMillis().toInt()
                // Request code 0 and FLAG_UPDATE_CURRENT mean every notification shares one
                // PendingIntent, so tapping any of them opens the splash screen with the latest
                // intent. FLAG_IMMUTABLE is required from API 31 on.
                val pendingIntent: PendingIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                val notificationBuilder: NotificationCompat.Builder =
                        NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID)
                                .setStyle(
                                        NotificationCompat.BigTextStyle().bigText(bundle.getString("message"))
                                )
                                .setSmallIcon(getNotificationIcon())
                                .setContentTitle(bundle.getString("title"))
                                .setContentText(bundle.getString("message"))
                                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                                .setContentIntent(pendingIntent)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setAutoCancel(true)
                                .setChannelId(DEFAULT_CHANNEL_ID)

                // Priority matters only below O; from O on, the channel's IMPORTANCE_HIGH decides
                // how the notification is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    notificationBuilder.priority = NotificationManager.IMPORTANCE_HIGH
                } else {
                    notificationBuilder.priority = NotificationCompat.PRIORITY_MAX
                }

                val notification: Notification = notificationBuilder.build()

                // Tag and id together identify the notification, so a later cancel must pass both.
                notificationManager.notify(TAG, id, notification)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Called when FCM issues a new or rotated token.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        AppLog.e(TAG, "New FCM token : $token")
        Config.saveFcmToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        AppLog.d(TAG, "FCM Message Id: " + remoteMessage.messageId)
        AppLog.d(TAG, "FCM Notification Message: " + remoteMessage.notification);
        AppLog.d(TAG, "FCM Data: " + remoteMessage.data);
        AppLog.d(TAG, "FCM Data Message: " + remoteMessage.data["message"])

        // Title and body are null when the message carries no notification block, for example a
        // data-only message.
        val bundle = Bundle().apply {
            var notification = remoteMessage.notification
            putString("title", notification?.title)
            putString("message", notification?.body)
        }

        // Data entries are written after the notification fields, so a data key named "title" or
        // "message" overrides them. For example, notification body "A" plus data message "B" shows
        // "B".
        for (key in remoteMessage.data.keys) {
            bundle.putString(key, remoteMessage.data[key])
        }

        // The service itself serves as the Context for the notification.
        showNotification(this, bundle)
    }

}
