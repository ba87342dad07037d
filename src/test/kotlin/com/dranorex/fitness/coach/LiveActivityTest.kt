package com.dranorex.fitness.coach

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing.WaitingOngoingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

class LiveActivityTest : AppTest() {

    private var controller: org.robolectric.android.controller.ActivityController<WaitingOngoingActivity>? = null

    /** The live screen as the waiting room opens it; closed after each test, which ends its socket. */
    private fun liveScreen(): WaitingOngoingActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), WaitingOngoingActivity::class.java).putExtra("extra_activity_id", "act-core")
        controller = Robolectric.buildActivity(WaitingOngoingActivity::class.java, intent).setup()
        return controller!!.get()
    }

    @org.junit.After
    fun closeScreen() {
        controller?.pause()?.stop()?.destroy()
        waitUntil { true }
    }

    @Test
    fun coachRunsALiveActivityWithMembers() {
        storeSession("carl.coach@coach.example", "gym-harbor")
        val screen = liveScreen()
        val button = screen.findViewById<Button>(R.id.btnStartStopLeaveWorkout)
        waitUntil { requested("v1/activity/coach/get-details") && button.text == screen.getString(R.string.text_start_workout_lower_case) }

        // two members join through their own app
        backend.joinMember("act-core", "member-mia")
        backend.joinMember("act-core", "member-leo")
        val members = screen.findViewById<TextView>(R.id.tvMemberCount)
        waitUntil { members.text.toString() == "2" }

        button.performClick()
        waitUntil { backend.activity("act-core").get("activity_status").asString == "STARTED" }
        waitUntil { button.text == screen.getString(R.string.text_stop_workout_lower_case) }
        // their heart rates move the class figures
        backend.heartRate("act-core", "member-mia", 150)
        backend.heartRate("act-core", "member-leo", 120)
        waitUntil { screen.findViewById<TextView>(R.id.tvHeartMax).text.toString() == "79%" }

        button.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvYes)?.text == screen.getString(R.string.text_end) }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvYes).performClick()
        waitUntil { backend.activity("act-core").get("activity_status").asString == "ENDED" }
        assertEquals("coach-carl", backend.activity("act-core").get("ended_by").asString)
    }
}
