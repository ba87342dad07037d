package com.dranorex.fitness.coach

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.ui.tv.home.HomeTvActivity
import com.dranorex.fitness.coach.ui.tv.home.dashboard.TvActivityListAdapter
import com.dranorex.fitness.coach.ui.tv.login.LoginTvActivity
import com.dranorex.fitness.coach.ui.tv.selectstudio.SelectStudioTvActivity
import com.dranorex.fitness.coach.ui.tv.splash.SplashTvActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class TvProgramTest : AppTest() {

    private fun nextScreen(activity: android.app.Activity): String? {
        var next: android.content.Intent? = null
        waitUntil { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!.component?.className
    }

    @Test
    fun startSignsInWithTheStoredSession() {
        storeSession("carl.coach@coach.example")
        assertEquals(HomeTvActivity::class.java.name, launchAndFollow(SplashTvActivity::class.java).component?.className)
        assertTrue(requested("v1/coach/access-token-login"))
    }

    @Test
    fun signInWithEmailAndPassword() {
        val login = Robolectric.buildActivity(LoginTvActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etEmail).setText("olivia.owner@coach.example")
        login.findViewById<EditText>(R.id.etPassword).setText("Owner#Pass123")
        val button = login.findViewById<Button>(R.id.btnLogin)
        waitUntil { button.isEnabled }
        button.performClick()
        assertEquals(SelectStudioTvActivity::class.java.name, nextScreen(login))
    }

    @Test
    fun signInWithTheCodeTheTvShows() {
        val login = Robolectric.buildActivity(LoginTvActivity::class.java).setup().get()
        val codeView = login.findViewById<TextView>(R.id.tvLoginCode)
        waitUntil { codeView.text.isNotEmpty() }
        val code = codeView.text.toString().replace(" ", "")
        // the coach types it in the phone app (ActivateTvActivity sends this call)
        val phoneToken = backend.signIn("carl.coach@coach.example").get("access_token").asString
        Thread {
            OkHttpClient().newCall(Request.Builder().url(backend.baseUrl + "v1/coach/tv-login-with-code")
                .header("Authorization", "Bearer $phoneToken").post(FormBody.Builder().add("code", code).build()).build()).execute().close()
        }.start()
        assertEquals(HomeTvActivity::class.java.name, nextScreen(login))
    }

    @Test
    fun chooseStudio() {
        storeSession("olivia.owner@coach.example")
        val screen = Robolectric.buildActivity(SelectStudioTvActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvGymList)
        waitUntil { list.childCount == 2 }
        items(list)[1].performClick()
        assertEquals(HomeTvActivity::class.java.name, nextScreen(screen))
        assertEquals("gym-summit", com.dranorex.fitness.coach.config.Config.getSelectedGym().gym_id)
    }

    @Test
    fun dashboardListsTheStudiosActivitiesAndLogOutReturnsToSignIn() {
        storeSession("olivia.owner@coach.example", "gym-harbor")
        val home = Robolectric.buildActivity(HomeTvActivity::class.java).setup().get()
        val scheduled = home.findViewById<RecyclerView>(R.id.rvScheduleActivities)
        waitUntil { scheduled?.adapter?.itemCount == 2 }
        assertEquals(listOf("Morning HIIT", "Yoga Flow"), (scheduled.adapter as TvActivityListAdapter).data.map { it.name })
        home.findViewById<View>(R.id.btnLogout).performClick()
        assertEquals(LoginTvActivity::class.java.name, nextScreen(home))
        assertTrue(requested("v1/member/logout"))
    }

    @Test
    fun activityDetailOpensTheWaitingRoom() {
        storeSession("carl.coach@coach.example", "gym-harbor")
        backend.activity("act-hiit").addProperty("start_datetime", stubs.backend.Backend.utc(java.util.Date(System.currentTimeMillis() + 20 * 60_000L)))
        val home = Robolectric.buildActivity(HomeTvActivity::class.java).setup().get()
        val scheduled = home.findViewById<RecyclerView>(R.id.rvScheduleActivities)
        waitUntil { scheduled?.adapter?.itemCount == 1 && scheduled.childCount == 1 }
        items(scheduled)[0].performClick()
        val intent = shadowOf(home).nextStartedActivity
        val detail = Robolectric.buildActivity(com.dranorex.fitness.coach.ui.tv.activity.detail.ActivityDetailTvActivity::class.java, intent).setup().get()
        val status = detail.findViewById<Button>(R.id.btnStatus)
        waitUntil { status.text == detail.getString(R.string.text_open_waiting_room) }
        status.performClick()
        waitUntil { backend.activity("act-hiit").get("activity_status").asString == "IN_WAITING_ROOM" && detail.isFinishing }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(detail).resultCode)
    }
}
