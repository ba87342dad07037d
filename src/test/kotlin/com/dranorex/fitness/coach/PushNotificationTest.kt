/*
 * Feeds a push message and then a new token straight into the messaging service, checks the
 * notification that the message produced, and then signs in through the form to find the new token
 * in the login request.
 */
package com.dranorex.fitness.coach

import android.app.NotificationManager
import android.content.Context
import android.widget.Button
import android.widget.EditText
import com.dranorex.fitness.coach.fcm.MyFirebaseMessagingService
import com.dranorex.fitness.coach.ui.mobile.login.LoginActivity
import com.dranorex.fitness.coach.ui.mobile.splash.SplashActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PushNotificationTest : AppTest() {

    @Test
    fun messageShowsANotificationThatOpensTheSplashAndTheNewTokenIsSentAtSignIn() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("coach@fcm").addData("title", "Class moved").addData("message", "Morning HIIT starts at 9").build())
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single fails unless exactly one notification was posted, so a duplicate post fails the
        // test as well.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Class moved", shadowOf(notification).contentTitle)
        assertEquals("Morning HIIT starts at 9", shadowOf(notification).contentText)
        // The notification's tap target is read from the intent saved in its PendingIntent, and it
        // must open the splash screen.
        assertEquals(SplashActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)

        // The service has to keep this token until sign-in, because the login request's
        // device_token is the only place the test checks it.
        service.onNewToken("fresh-token")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etEmail).setText("carl.coach@coach.example")
        login.findViewById<EditText>(R.id.etPassword).setText("Coach#Pass123")
        waitUntil { login.findViewById<Button>(R.id.btnLogin).isEnabled }
        login.findViewById<Button>(R.id.btnLogin).performClick()
        waitUntil { requested("v1/coach/login") }
        // The first recorded call to the login path carries the request body as its second part.
        assertEquals("fresh-token", backend.requests.first { it.first == "v1/coach/login" }.second["device_token"])
    }
}
