/*
 * Drives the coach's live activity screen under Robolectric, from opening through the waiting
 * room, the start, stop or leave button, member and heart-rate events, data sync and camera
 * streaming. Each test seeds backend state and a stored session, opens the screen with liveScreen,
 * acts by clicking views or by pushing backend events, then polls with waitUntil for view text or
 * backend fields. liveScreen keeps the activity's controller in a field so that the @After method
 * can take the screen through pause, stop and destroy after each test.
 */
package com.dranorex.fitness.coach

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing.WaitingOngoingActivity
import com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing.syncActivityData
import com.dranorex.fitness.coach.ui.mobile.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LiveActivityTest : AppTest() {

    /**
     * Set by liveScreen and read only by closeScreen. It stays null in a test that never opens the
     * screen, and JUnit 4 builds a fresh instance of the class for each test method.
     */
    private var controller: org.robolectric.android.controller.ActivityController<WaitingOngoingActivity>? = null

    /** The live screen as the waiting room opens it; closed after each test, which ends its socket. */
    private fun liveScreen(activityId: String = "act-core", intent: Intent? = null): WaitingOngoingActivity {
        // A caller's intent is used as it is, and activityId is then ignored. Otherwise the id
        // goes in under the "extra_activity_id" extra.
        val start = intent ?: Intent(RuntimeEnvironment.getApplication(), WaitingOngoingActivity::class.java).putExtra("extra_activity_id", activityId)
        controller = Robolectric.buildActivity(WaitingOngoingActivity::class.java, start).setup()
        // The non-null assertion cannot fail here, because the field was assigned on the line
        // above.
        return controller!!.get()
    }

    /** From home: the door of the activity about to start, the permission explanation, the system prompt. */
    private fun openWaitingRoomFromHome(): WaitingOngoingActivity {
        // The start time is set 20 × 60,000 = 1,200,000 ms ahead of now, kept in Long arithmetic
        // by the L suffix. The first item on the home list then offers its waiting-room door.
        backend.activity("act-hiit").addProperty("start_datetime", stubs.backend.Backend.utc(java.util.Date(System.currentTimeMillis() + 20 * 60_000L)))
        storeSession("carl.coach@coach.example", "gym-harbor")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.rvScheduleActivities)
        waitUntil { list.childCount > 0 }
        items(list)[0].findViewById<View>(R.id.ivActivityStatus).performClick()
        waitUntil { home.supportFragmentManager.findFragmentByTag("SystemPermissionDialogFragment")?.view != null }
        // Clicking the status icon already moves the activity into the waiting room on the
        // backend, before any permission is granted.
        assertEquals("IN_WAITING_ROOM", backend.activity("act-hiit").get("activity_status").asString)
        home.supportFragmentManager.findFragmentByTag("SystemPermissionDialogFragment")!!.requireView().findViewById<View>(R.id.btnAllow).performClick()
        // the host's part: the coach allows the camera and the microphone in the system prompt
        val prompt = shadowOf(home).lastRequestedPermission
        // Robolectric only records a permission request. The test grants the permissions in the
        // shadow application and then delivers the result itself, since no system dialog runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*prompt.requestedPermissions)
        // The result array has one PERMISSION_GRANTED for each requested permission, matching the
        // order of the request.
        home.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, IntArray(prompt.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // nextStarted(home) is the intent home fired after the grant. The live screen is built
        // from it, so the screen sees the same extras home sent.
        return liveScreen(intent = nextStarted(home))
    }

    @org.junit.After
    fun closeScreen() {
        // The safe calls skip teardown when no screen was opened. The order follows the Android
        // lifecycle.
        controller?.pause()?.stop()?.destroy()
        waitUntil { true }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h733dp-xxhdpi")
    fun coachRunsALiveActivityWithMembers() {
        val screen = openWaitingRoomFromHome()
        val button = screen.findViewById<Button>(R.id.btnStartStopLeaveWorkout)
        // The button label is polled because it only becomes Start once the backend subscription
        // exists.
        waitUntil { backend.subscribed("act-hiit") && button.text == screen.getString(R.string.text_start_workout_lower_case) }
        // on a phone's screen with the camera preview, as a person sees it
        val window = android.graphics.Rect(0, 0, screen.window.decorView.width, screen.window.decorView.height)
        // A view counts as seen only when some part of it is visible, since getGlobalVisibleRect
        // returns false otherwise. That visible part must also lie wholly inside the decor view's
        // bounds.
        fun seen(id: Int) = android.graphics.Rect().let { screen.findViewById<View>(id).getGlobalVisibleRect(it) && window.contains(it) }
        waitUntil { screen.findViewById<View>(R.id.tvStreamingStatus) != null }
        assertTrue(listOf(R.id.btnStartStopLeaveWorkout, R.id.tvMemberCount, R.id.tvStreamingStatus).all { seen(it) })
        // the tour: at each step Previous and Next stay clear of what the step points at
        val tour = screen.findViewById<android.view.ViewGroup>(R.id.tooltipContainer)
        fun box(view: View) = android.graphics.Rect().also { view.getGlobalVisibleRect(it) }
        waitUntil { tour.findViewById<View>(R.id.tvNext) != null }
        for (step in listOf(R.id.btnStreaming, R.id.btnStartStopLeaveWorkout, R.id.btnSettings, R.id.ivMicrophone, R.id.ivSwitchCamera)) {
            waitUntil { true }
            // Only Previous and Next buttons that are shown are checked, so a hidden Previous on
            // the first step passes. Each shown button's on-screen box must not intersect the box
            // of the view this step targets.
            assertTrue(listOf(R.id.tvPrev, R.id.tvNext).map { tour.findViewById<View>(it) }.filter { it.isShown }.none { android.graphics.Rect.intersects(box(it), box(screen.findViewById(step))) })
            // Next moves the tour to the following target in the list, so the loop order must
            // match the tour's order.
            tour.findViewById<View>(R.id.tvNext).performClick()
        }

        // two members join through their own app
        backend.joinMember("act-hiit", "member-mia")
        backend.joinMember("act-hiit", "member-leo")
        val members = screen.findViewById<TextView>(R.id.tvMemberCount)
        waitUntil { members.text.toString() == "2" }

        button.performClick()
        waitUntil { backend.activity("act-hiit").get("activity_status").asString == "STARTED" }
        waitUntil { button.text == screen.getString(R.string.text_stop_workout_lower_case) }
        // their heart rates move the class figures
        backend.heartRate("act-hiit", "member-mia", 150)
        backend.heartRate("act-hiit", "member-leo", 120)
        // The exact text "79%" is what the screen shows for rates of 150 and 120, and the test
        // compares the string as is.
        waitUntil { screen.findViewById<TextView>(R.id.tvHeartMax).text.toString() == "79%" }

        button.performClick()
        // Stopping asks for confirmation first. The dialog's Yes label is polled until it reads
        // the End string, then clicked.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvYes)?.text == screen.getString(R.string.text_end) }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvYes).performClick()
        waitUntil { backend.activity("act-hiit").get("activity_status").asString == "ENDED" }
        // ended_by holds the ending coach's id, coach-carl, not the email that was stored in the
        // session.
        assertEquals("coach-carl", backend.activity("act-hiit").get("ended_by").asString)
        waitUntil { screen.isFinishing }
    }

    @Test
    fun aCoachWhoDidNotStartTheWorkoutMayOnlyLeaveIt() {
        // The activity was started by a different coach before the screen opens. The button should
        // therefore offer only Leave.
        backend.activity("act-core").apply { addProperty("activity_status", "STARTED"); addProperty("started_by", "coach-olivia") }
        storeSession("carl.coach@coach.example", "gym-harbor")
        val screen = liveScreen()
        val button = screen.findViewById<Button>(R.id.btnStartStopLeaveWorkout)
        waitUntil { button.text == screen.getString(R.string.text_leave_workout_lower_case) }
        button.performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvYes).performClick()
        waitUntil { screen.isFinishing }
        // Leaving closes this coach's screen but leaves the activity's status STARTED on the
        // backend.
        assertEquals("STARTED", backend.activity("act-core").get("activity_status").asString)
    }

    /** Carl's waiting room of act-core, which two members have joined. */
    private fun waitingRoomWithMiaAndLeo(): WaitingOngoingActivity {
        storeSession("carl.coach@coach.example", "gym-harbor")
        val screen = liveScreen()
        // Members are joined only after the subscription exists, so their join events reach this
        // screen.
        waitUntil { backend.subscribed("act-core") }
        listOf("member-mia", "member-leo").forEach { backend.joinMember("act-core", it) }
        waitUntil { screen.findViewById<TextView>(R.id.tvMemberCount).text.toString() == "2" }
        return screen
    }

    @Test
    fun membersWhoLeaveTheWaitingRoomLeaveTheBoardButStayOnItOnceStarted() {
        val screen = waitingRoomWithMiaAndLeo()
        val members = screen.findViewById<TextView>(R.id.tvMemberCount)
        backend.leaveMember("act-core", "member-mia")
        // A member who leaves before the start drops off the count, which goes from 2 to 1.
        waitUntil { members.text.toString() == "1" }

        screen.findViewById<Button>(R.id.btnStartStopLeaveWorkout).performClick()
        waitUntil { backend.activity("act-core").get("activity_status").asString == "STARTED" }
        // Leo leaves after the start and should stay counted. No view changes for this event, so a
        // later heart-rate event is used to show it was handled.
        backend.leaveMember("act-core", "member-leo")
        // a later event shows the start and the leaving were handled: mia stays off, leo stays on
        val heartMax = screen.findViewById<TextView>(R.id.tvHeartMax)
        backend.heartRate("act-core", "member-leo", 150)
        // A non-zero percentage means Leo's rate was counted, so he is still on the board.
        waitUntil { heartMax.text.toString().endsWith("%") && heartMax.text.toString() != "0%" }
        assertEquals("1", members.text.toString())
    }

    @Test
    fun theSyncCatchesUpWithWhatTheSocketMissed() {
        val screen = waitingRoomWithMiaAndLeo()
        val members = screen.findViewById<TextView>(R.id.tvMemberCount)
        // leo's app drops out without a word, and the activity is ended where no event reaches this phone
        backend.participants["act-core"]!!["member-leo"]!!.addProperty("user_status_in_activity", "LEFT")
        val model = screen.getViewModel()!!
        // The sync is called with the members the phone believes are present and the current
        // board. It has to learn of Leo's departure from the backend alone.
        model.syncActivityData("act-core", org.json.JSONArray(listOf("member-mia", "member-leo")), model.boardLiveData.getValue()!!)
        waitUntil { members.text.toString() == "1" }
        backend.activity("act-core").addProperty("activity_status", "ENDED")
        // With the status set to ENDED behind the socket's back, the next sync should close the
        // screen.
        model.syncActivityData("act-core", org.json.JSONArray(listOf("member-mia")), model.boardLiveData.getValue()!!)
        waitUntil { screen.isFinishing }
    }

    @Test
    fun anEndedActivityClosesItsScreen() {
        storeSession("carl.coach@coach.example", "gym-harbor")
        val screen = liveScreen("act-spin")
        waitUntil { screen.isFinishing }
        // An activity that is already ended finishes its screen with RESULT_OK and sends no sync
        // request. backend.requests is checked by the first element of each entry.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(backend.requests.none { it.first == "v1/activity/sync" })
    }

    @Test
    fun coachStreamsHisCameraAndStops() {
        storeSession("carl.coach@coach.example", "gym-harbor")
        val screen = liveScreen()
        val streaming = screen.findViewById<Button>(R.id.btnStreaming)
        waitUntil { streaming.isEnabled && screen.supportFragmentManager.findFragmentByTag("MyStreamingViewFragment")?.view != null }
        val preview = screen.supportFragmentManager.findFragmentByTag("MyStreamingViewFragment")!!.requireView()
        val camera = preview.findViewById<android.view.ViewGroup>(R.id.previewContainer)
        val status = preview.findViewById<TextView>(R.id.tvStreamingStatus)
        // The first child of the preview container becomes the broadcast library's
        // ImagePreviewView once the camera preview is attached.
        waitUntil { camera.getChildAt(0) is com.amazonaws.ivs.broadcast.ImagePreviewView }
        assertEquals(screen.getString(R.string.text_not_streaming), status.text.toString())
        assertEquals(screen.getString(R.string.text_start_streaming), streaming.text)
        streaming.performClick()
        waitUntil { streaming.text == screen.getString(R.string.text_stop_streaming) }
        // the broadcast session connects to the ingest server the backend handed out
        waitUntil { status.text.toString() == screen.getString(R.string.text_connecting) }
        waitUntil { status.text.toString() == screen.getString(R.string.text_now_streaming) }
        assertEquals("coach-carl", backend.activity("act-core").get("streaming_started_by").asString)
        assertTrue(backend.activity("act-core").has("stream_key"))
        // Settings are disabled while the coach is streaming.
        assertEquals(false, screen.findViewById<View>(R.id.btnSettings).isEnabled)
        // mute and the other camera, as the coach taps them on the preview
        assertTrue(listOf(R.id.ivMicrophone, R.id.ivSwitchCamera).all { showsAWord(preview.findViewById(it)) })
        // the status reads over any picture: on its backdrop over white and over black
        assertTrue(listOf(android.graphics.Color.WHITE, android.graphics.Color.BLACK).all {
            // calculateContrast needs an opaque background. The status backdrop, which may be
            // translucent, is therefore composited over opaque white and then black first. The
            // contrast ratio must be at least 3 in both cases.
            androidx.core.graphics.ColorUtils.calculateContrast(status.currentTextColor, androidx.core.graphics.ColorUtils.compositeColors(colourOf(status.background)!!, it)) >= 3 })
        preview.findViewById<View>(R.id.ivMicrophone).performClick()
        // The microphone button mutes through the system AudioManager, not only in the app.
        assertTrue((screen.getSystemService(android.content.Context.AUDIO_SERVICE) as android.media.AudioManager).isMicrophoneMute)
        // the front camera's mirror flips, kept as the settings screen keeps it
        val mirrored = com.dranorex.fitness.coach.config.Config.getAudioVideoSettings().isFrontCameraMirrored
        preview.findViewById<View>(R.id.ivMirrorFrontCamera).performClick()
        // The mirror toggle writes the same stored audio-video setting that Config returns, so
        // reading it back shows the inverted value.
        assertEquals(!mirrored, com.dranorex.fitness.coach.config.Config.getAudioVideoSettings().isFrontCameraMirrored)
        val frontCamera = screen.getViewModel()!!.isFrontCamera
        val frontPreview = camera.getChildAt(0)
        preview.findViewById<View>(R.id.ivSwitchCamera).performClick()
        assertEquals(!frontCamera, screen.getViewModel()!!.isFrontCamera)
        // Switching cameras replaces the preview with a new ImagePreviewView instance, checked by
        // reference inequality against the earlier front preview.
        waitUntil { camera.getChildAt(0).let { it is com.amazonaws.ivs.broadcast.ImagePreviewView && it !== frontPreview } }

        streaming.performClick()
        waitUntil { streaming.text == screen.getString(R.string.text_start_streaming) }
        waitUntil { status.text.toString() == screen.getString(R.string.text_not_streaming) }
        // Stopping the stream removes the stream key from the activity and records coach-carl in
        // streaming_ended_by.
        assertEquals(false, backend.activity("act-core").has("stream_key"))
        assertEquals("coach-carl", backend.activity("act-core").get("streaming_ended_by").asString)
    }

    @Test
    fun aSecondCoachWatchesTheOwnersStreamAndMayNotStreamMeanwhile() {
        storeSession("carl.coach@coach.example", "gym-harbor")
        val screen = liveScreen()
        val streaming = screen.findViewById<Button>(R.id.btnStreaming)
        waitUntil { streaming.isEnabled && backend.subscribed("act-core") }
        // Another coach starts streaming through the API. This screen should switch to watching
        // that stream.
        callAs("olivia.owner@coach.example", "v2/activity/coach/start-live-streaming", "activity_id" to "act-core")
        waitUntil { screen.supportFragmentManager.findFragmentByTag("CoachStreamingViewFragment")?.view?.findViewById<View>(R.id.tvLive)?.visibility == View.VISIBLE }
        val watching = screen.supportFragmentManager.findFragmentByTag("CoachStreamingViewFragment")!!.requireView()
        assertEquals(View.VISIBLE, watching.findViewById<View>(R.id.coachVideoViewLive).visibility)
        // While another coach streams, this coach's own streaming button stays disabled.
        assertEquals(false, streaming.isEnabled)

        callAs("olivia.owner@coach.example", "v2/activity/coach/stop-live-streaming", "activity_id" to "act-core")
        // When the other stream stops, the zero-state message appears and the LIVE marker is
        // hidden with GONE.
        waitUntil { watching.findViewById<View>(R.id.tvCoachVideoZeroStateMessage).visibility == View.VISIBLE }
        assertEquals(View.GONE, watching.findViewById<View>(R.id.tvLive).visibility)
    }
}
