/*
 * Drives the phone app's start and sign-in screens under Robolectric against the test backend and
 * checks where each path ends. The stored-session tests seed a session with storeSession, or write
 * the user DAO directly, then launch the splash screen and compare the class that splashTarget
 * returns. The form tests type into real views, wait for the buttons to enable, and then check the
 * screen started next, any dialog shown, the requests the backend recorded and what Config and the
 * DAO keep afterwards.
 */
package com.dranorex.fitness.coach

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.data.entity.UserData
import com.dranorex.fitness.coach.di.application.AppModule
import com.dranorex.fitness.coach.ui.mobile.home.HomeActivity
import com.dranorex.fitness.coach.ui.mobile.login.LoginActivity
import com.dranorex.fitness.coach.ui.mobile.login.forgotpassword.ForgotPasswordActivity
import com.dranorex.fitness.coach.ui.mobile.selectstudio.SelectStudioActivity
import com.dranorex.fitness.coach.ui.mobile.signup.SignUpActivity
import com.dranorex.fitness.coach.ui.mobile.splash.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

class MobileSignInTest : AppTest() {

    /**
     * A getter rather than a stored value, so each read returns AppTest's userDao as it is at that
     * moment.
     */
    private val dao get() = userDao

    /**
     * Returns the class name from the intent that launchAndFollow gives for the splash screen, or
     * null when that intent has no component.
     */
    private fun splashTarget(): String? = launchAndFollow(SplashActivity::class.java).component?.className

    @Test
    fun storedSessionSignsInAndOpensTheOnlyStudio() {
        // This account has a single studio: the splash screen signs in with the stored access
        // token and selects that studio itself, so Config holds it and counts one.
        storeSession("carl.coach@coach.example")
        assertEquals(HomeActivity::class.java.name, splashTarget())
        assertTrue(requested("v1/coach/access-token-login"))
        assertEquals("gym-harbor", Config.getSelectedGym().gym_id)
        assertEquals(1, Config.getGymCount())
    }

    @Test
    fun storedSessionRoutesByNumberOfStudios() {
        // The owner account has more than one studio, since its gyms list has an index 1, and none
        // is chosen yet, so start stops at the studio picker.
        val user = storeSession("olivia.owner@coach.example")
        assertEquals(SelectStudioActivity::class.java.name, splashTarget())

        // a studio chosen before is opened directly
        Config.saveSelectedGym(user.gyms!![1])
        // The same stored session now goes straight to home, so a choice saved in Config decides
        // the route before the number of studios does.
        assertEquals(HomeActivity::class.java.name, splashTarget())
    }

    @Test
    fun coachWithoutStudioIsTold() {
        storeSession("nora.nogym@coach.example")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The "== true" comparison keeps the wait going while there is no dialog yet, because a
        // null latest dialog never equals true.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView).contains(splash.getString(R.string.error_text_no_gyms_linked)))
    }

    @Test
    fun rejectedTokenClearsLocalDataAndOpensSignIn() {
        // The session row goes straight into the DAO with a token the backend is expected to
        // refuse, so the token sign-in at start fails.
        runBlocking(Dispatchers.IO) { dao.insert(UserData(user_id = "coach-carl", access_token = "expired-token", employee_profile_id = "emp-2")) }
        Config.saveFcmToken("fcm-token")
        // A refused token sends the start to sign-in and clears the stored user row, while the
        // push token saved in Config survives for the next sign-in to send.
        assertEquals(LoginActivity::class.java.name, splashTarget())
        assertNull(runBlocking(Dispatchers.IO) { dao.getUserData() })
        assertEquals("fcm-token", Config.getFcmToken())
    }

    @Test
    fun criticalVersionForcesTheUpdate() {
        // Only the critical-version field is added to the backend's version record, and the update
        // dialog must appear with no access-token-login call, so the version check comes before
        // any sign-in.
        backend.appVersion.addProperty("android_coach_critical_version", 117)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView).contains(splash.getString(R.string.text_update)))
        assertFalse(requested("v1/coach/access-token-login"))
    }

    @Test
    fun optionalUpdateOpensTheStoreAndGoesOn() {
        // The latest-version field gives an optional update instead: answering yes opens the store
        // and start then goes on to sign-in.
        backend.appVersion.addProperty("android_coach_latest_version", 117)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvYes).performClick()
        // Two nextStarted calls read the started intents in order, the store's ACTION_VIEW first
        // and the sign-in screen second.
        assertEquals(Intent.ACTION_VIEW, nextStarted(splash).action)
        assertEquals(LoginActivity::class.java.name, nextStarted(splash).component?.className)
    }

    @Test
    fun signInWithEmailAndPassword() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val button = login.findViewById<Button>(R.id.btnLogin)
        login.findViewById<EditText>(R.id.etEmail).setText("carl.coach@coach.example")
        // A five-letter password keeps the button off; a state that must not change can't be
        // waited for, so the next wait's condition always holds and the button is read after that
        // one call.
        login.findViewById<EditText>(R.id.etPassword).setText("short")
        waitUntil { true }
        assertFalse(button.isEnabled)

        // A well-formed but wrong password enables the button, and the backend's refusal appears
        // in the error view, not as a new screen.
        login.findViewById<EditText>(R.id.etPassword).setText("Wrong#Pass123")
        waitUntil { button.isEnabled }
        button.performClick()
        val error = login.findViewById<TextView>(R.id.tvErrorMessage)
        waitUntil { error.isShown }
        assertEquals("Invalid email or password", error.text.toString())

        login.findViewById<EditText>(R.id.etPassword).setText("Coach#Pass123")
        waitUntil { button.isEnabled }
        button.performClick()
        assertEquals(HomeActivity::class.java.name, nextStarted(login).component?.className)
        // The started screen can be read before the user row reaches the DAO, so the test polls
        // for the row before it checks its id.
        waitUntil { runBlocking(Dispatchers.IO) { dao.getUserData() } != null }
        assertEquals("coach-carl", runBlocking(Dispatchers.IO) { dao.getUserData() }.user_id)
    }

    @Test
    fun resetPassword() {
        val screen = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        val submit = screen.findViewById<Button>(R.id.btnSubmit)
        // Text without the form of an email address keeps submit off.
        screen.findViewById<EditText>(R.id.etEmail).setText("not-an-email")
        waitUntil { true }
        assertFalse(submit.isEnabled)
        screen.findViewById<EditText>(R.id.etEmail).setText("carl.coach@coach.example")
        waitUntil { submit.isEnabled }
        submit.performClick()
        // After submit the confirmation view shows the address sent, and the backend has recorded
        // exactly one reset, for that address.
        waitUntil { screen.findViewById<TextView>(R.id.tvEmail).isShown }
        assertEquals("carl.coach@coach.example", screen.findViewById<TextView>(R.id.tvEmail).text.toString())
        assertEquals(listOf("carl.coach@coach.example"), backend.passwordResets)
    }

    @Test
    fun sendJoinRequest() {
        // The day theme is set before the screen is built, so the contrast check further down is
        // made on the light colours.
        dayTheme()
        val screen = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        val submit = screen.findViewById<Button>(R.id.btnSubmit)
        // the country's flag, which opens the dial-code picker: the stand-in's placeholder
        assertNotNull(colourShown(screen.findViewById(R.id.ivCountryFlag)))
        fun type(id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)
        type(R.id.etFirstName, "Sam"); type(R.id.etLastName, "Stone"); type(R.id.etEmail, "sam@gym.example")
        type(R.id.etGymName, "Stone Gym"); type(R.id.etCity, "Leeds")
        waitUntil { true }
        // Five fields are filled but not the country and submit stays off, so the country is
        // required.
        assertFalse(submit.isEnabled)
        type(R.id.etCountry, "United Kingdom")
        waitUntil { submit.isEnabled }
        submit.performClick()
        // Waits for the lead to reach the backend and for a showing dialog that holds tvMessage,
        // so the dialog read next is the thanks dialog.
        waitUntil { backend.leads.isNotEmpty() && ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.tvMessage) != null } == true }
        val thanks = ShadowDialog.getLatestDialog()
        val message = thanks.findViewById<TextView>(R.id.tvMessage)
        // The message and the OK button must each reach 3:1 contrast, the WCAG floor for large
        // text and interface parts, and the message must sit more than zero pixels from its
        // parent's left edge.
        assertTrue("the thanks and its OK read, clear of the box's edge", listOf(message, thanks.findViewById<TextView>(R.id.btnOk)).all { contrastOf(it) >= 3 } && message.left > 0)
        assertEquals("Stone Gym", backend.leads[0]["gym_name"])
        assertEquals("United Kingdom", backend.leads[0]["country"])
    }
}
