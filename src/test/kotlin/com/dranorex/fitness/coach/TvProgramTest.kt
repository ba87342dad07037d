/*
 * Runs the TV app's screens: sign-in by form and by a code the phone confirms, the studio choice,
 * the dashboard, remote-key focus, the activity detail and its waiting-room board up to the
 * summary, and the room picker. detailOnTv, openWaitingRoomOnTv and board build on one another in
 * that order. The first moves the test activity's start, opens its detail from the dashboard and
 * keeps the detail's intent in detailIntent; the second opens the waiting room from that detail;
 * the third hands the detail's result back to the dashboard to show the board. press sends remote
 * keys through the window, so focus moves as it does on a device.
 */
package com.dranorex.fitness.coach

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.ui.tv.activity.waitingongoing.syncActivityWithListener
import com.dranorex.fitness.coach.ui.tv.home.HomeTvActivity
import com.dranorex.fitness.coach.ui.tv.home.dashboard.TvActivityListAdapter
import com.dranorex.fitness.coach.ui.tv.login.LoginTvActivity
import com.dranorex.fitness.coach.ui.tv.selectstudio.SelectStudioTvActivity
import com.dranorex.fitness.coach.ui.tv.splash.SplashTvActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class TvProgramTest : AppTest() {

    /**
     * Class name of the next screen the given screen started, or null when that intent has no
     * component.
     */
    private fun nextScreen(activity: android.app.Activity): String? = nextStarted(activity).component?.className

    /** A key of the remote, pressed and let go: it goes through the screen's window, which moves the focus as a device does. */
    private fun press(screen: android.app.Activity, key: Int) = listOf(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP).forEach {
        screen.window.decorView.viewRootImpl.dispatchInputEvent(android.view.KeyEvent(it, key))
        waitUntil { true }
    }

    @Test
    fun startSignsInWithTheStoredSession() {
        storeSession("carl.coach@coach.example")
        // A stored session on the TV signs in with the access token and lands straight on home.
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
        // The owner account has more than one studio, so form sign-in stops at the TV studio
        // picker.
        assertEquals(SelectStudioTvActivity::class.java.name, nextScreen(login))
    }

    @Test
    fun signInWithTheCodeTheTvShows() {
        val login = Robolectric.buildActivity(LoginTvActivity::class.java).setup().get()
        val codeView = login.findViewById<TextView>(R.id.tvLoginCode)
        waitUntil { codeView.text.isNotEmpty() }
        // The code is shown grouped with spaces, and the call takes it without them.
        val code = codeView.text.toString().replace(" ", "")
        // the coach types it in the phone app (ActivateTvActivity sends this call)
        Thread { callAs("carl.coach@coach.example", "v1/coach/tv-login-with-code", "code" to code) }.start()
        assertEquals(HomeTvActivity::class.java.name, nextScreen(login))
    }

    @Test
    fun chooseStudio() {
        val screen = pickSecondStudio(SelectStudioTvActivity::class.java)
        assertEquals(HomeTvActivity::class.java.name, nextScreen(screen))
        // The second studio offered is gym-summit, which is now saved as the selected one.
        assertEquals("gym-summit", com.dranorex.fitness.coach.config.Config.getSelectedGym().gym_id)
    }

    @Test
    fun dashboardListsTheStudiosActivitiesAndLogOutReturnsToSignIn() {
        storeSession("olivia.owner@coach.example", "gym-harbor")
        val home = Robolectric.buildActivity(HomeTvActivity::class.java).setup().get()
        val scheduled = home.findViewById<RecyclerView>(R.id.rvScheduleActivities)
        // The owner's studio has two scheduled activities; the optional calls keep the wait
        // polling while the view or its adapter is still missing.
        waitUntil { scheduled?.adapter?.itemCount == 2 }
        assertEquals(listOf("Morning HIIT", "Yoga Flow"), (scheduled.adapter as TvActivityListAdapter).data.map { it.name })
        // The first card's image is waited for, so its loading is part of the test.
        waitForPicture(items(scheduled)[0].findViewById(R.id.ivActivityImage))
        home.findViewById<View>(R.id.btnLogout).performClick()
        // Log-out returns to the TV sign-in screen and calls the backend's logout.
        assertEquals(LoginTvActivity::class.java.name, nextScreen(home))
        assertTrue(requested("v1/member/logout"))
    }

    @Test
    fun theRemoteShowsWhichCardAndButtonItIsOn() {
        storeSession("olivia.owner@coach.example", "gym-harbor")
        // the host's part: a TV is worked with its remote, and the screen shown takes its keys
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        // windowFocusChanged(true) gives the window focus, so it takes the key events that press
        // sends.
        val home = Robolectric.buildActivity(HomeTvActivity::class.java).setup().windowFocusChanged(true).get()
        val ongoing = home.findViewById<RecyclerView>(R.id.rvOngoingActivities)
        waitUntil { ongoing.childCount == 1 }
        val card = items(ongoing)[0]
        val button = home.findViewById<Button>(R.id.btnChangeGym)
        // The fills are read before any key is pressed, to compare with the focused look later.
        val (cardFill, buttonFill) = backgroundOf(card) to backgroundOf(button)
        // down to the logo, then to the card
        press(home, android.view.KeyEvent.KEYCODE_DPAD_DOWN)
        press(home, android.view.KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(card.isFocused)
        // A focused card has a different fill from its resting one.
        assertNotEquals(cardFill, backgroundOf(card))
        val icon = card.findViewById<View>(R.id.ivActivityStatus)
        // The status icon's centre pixel must reach 3:1 against the card's focused fill, and so
        // must the activity name.
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(drawn(icon).getPixel(icon.width / 2, icon.height / 2), backgroundOf(card)!!) >= 3)
        assertTrue(contrastOf(card.findViewById(R.id.tvActivityName)) >= 3)
        // up to the logo and right to the first button of the header
        press(home, android.view.KeyEvent.KEYCODE_DPAD_UP)
        press(home, android.view.KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(button.isFocused)
        // The focused button changes its fill as well, and its text keeps 3:1 contrast on it.
        assertNotEquals(buttonFill, backgroundOf(button))
        assertTrue(contrastOf(button) >= 3)
    }

    /**
     * Set by detailOnTv and read by board to hand the detail's result back, so calling board
     * before any detailOnTv throws UninitializedPropertyAccessException.
     */
    private lateinit var detailIntent: android.content.Intent

    /** From the TV dashboard: the detail of the activity that starts in the given minutes. */
    private fun detailOnTv(startsInMinutes: Int): Pair<HomeTvActivity, com.dranorex.fitness.coach.ui.tv.activity.detail.ActivityDetailTvActivity> {
        storeSession("carl.coach@coach.example", "gym-harbor")
        // The activity's start is moved to the given number of minutes from now, in the backend's
        // UTC form, so the detail's status button depends on that distance.
        backend.activity("act-hiit").addProperty("start_datetime", stubs.backend.Backend.utc(java.util.Date(System.currentTimeMillis() + startsInMinutes * 60_000L)))
        val home = Robolectric.buildActivity(HomeTvActivity::class.java).setup().get()
        val scheduled = home.findViewById<RecyclerView>(R.id.rvScheduleActivities)
        // This account's studio shows one scheduled activity, and waiting for a laid-out child as
        // well means the card can be clicked.
        waitUntil { scheduled?.adapter?.itemCount == 1 && scheduled.childCount == 1 }
        items(scheduled)[0].performClick()
        // The intent the click started is kept, because board replays the detail's result against
        // it.
        detailIntent = shadowOf(home).nextStartedActivity
        return home to Robolectric.buildActivity(com.dranorex.fitness.coach.ui.tv.activity.detail.ActivityDetailTvActivity::class.java, detailIntent).setup().get()
    }

    /** From the TV dashboard: the activity about to start, its detail, open waiting room. */
    private fun openWaitingRoomOnTv(): Pair<HomeTvActivity, com.dranorex.fitness.coach.ui.tv.activity.detail.ActivityDetailTvActivity> {
        // With the start twenty minutes ahead, the detail offers to open the waiting room.
        val (home, detail) = detailOnTv(20)
        val status = detail.findViewById<Button>(R.id.btnStatus)
        waitUntil { status.text == detail.getString(R.string.text_open_waiting_room) }
        val detailCalls = { backend.requests.count { it.first == "v1/activity/coach/get-details" } }
        val loaded = detailCalls()
        // Refresh must fetch the detail exactly once more and keep the button's text, so the count
        // is taken before the click.
        detail.findViewById<Button>(R.id.btnRefresh).performClick()
        waitUntil { detailCalls() == loaded + 1 && status.text == detail.getString(R.string.text_open_waiting_room) }
        status.performClick()
        // Opening the room sets the backend status and finishes the detail with its result.
        waitUntil { backend.activity("act-hiit").get("activity_status").asString == "IN_WAITING_ROOM" && detail.isFinishing }
        return home to detail
    }

    /** Back on the dashboard with the detail's result: the board of the waiting room. */
    private fun board(home: HomeTvActivity, detail: android.app.Activity): View {
        // The detail's result code and intent are delivered to the dashboard as the answer to the
        // saved request, and that is what opens the board.
        shadowOf(home).receiveResult(detailIntent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        // The board counts as ready only when its layout shows and the backend holds a
        // subscription for the activity, so members who join afterwards reach it.
        waitUntil { home.supportFragmentManager.findFragmentByTag("WaitingOnGoingFragment")?.view?.findViewById<View>(R.id.llMainLayout)?.isShown == true && backend.subscribed("act-hiit") }
        return home.supportFragmentManager.findFragmentByTag("WaitingOnGoingFragment")!!.requireView()
    }

    @Test
    fun activityDetailOpensTheWaitingRoom() {
        val (_, detail) = openWaitingRoomOnTv()
        // The detail finished with RESULT_OK.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(detail).resultCode)
    }

    @Test
    fun activityDetailCountsDownToTheWaitingRoomUntilTheActivityStarts() {
        // With the start sixty minutes ahead, the button counts down to the waiting room instead.
        val (_, detail) = detailOnTv(60)
        val status = detail.findViewById<Button>(R.id.btnStatus)
        waitUntil { status.text.startsWith(detail.getString(R.string.text_waiting_room_starts_in)) }
        // The backend now reports the activity as started, and a refresh switches the button to
        // joining.
        backend.activity("act-hiit").addProperty("activity_status", "STARTED")
        detail.findViewById<Button>(R.id.btnRefresh).performClick()
        waitUntil { status.text == detail.getString(R.string.text_join_workout) }
        // the countdown is over: its next ticks leave the button as it is
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        assertEquals(detail.getString(R.string.text_join_workout), status.text.toString())
    }

    @Test
    fun theBoardRunsTheActivityAndEndsOnItsSummary() {
        val (home, detail) = openWaitingRoomOnTv()
        val board = board(home, detail)
        backend.joinMember("act-hiit", "member-mia")
        backend.joinMember("act-hiit", "member-leo")
        // Two joins on the backend raise the board's count to 2.
        waitUntil { board.findViewById<TextView>(R.id.tvMemberCount).text.toString() == "2" }
        // the owner starts streaming from her phone: the TV says who
        callAs("olivia.owner@coach.example", "v2/activity/coach/start-live-streaming", "activity_id" to "act-hiit")
        // The owner's start of streaming from the phone reaches the TV as a toast that names her.
        waitUntil { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "Streaming started by Olivia Owens" }
        val button = board.findViewById<Button>(R.id.btnStartStopWorkout)
        assertEquals(home.getString(R.string.text_start_workout), button.text.toString())
        button.performClick()
        // Starting the workout turns the button to stop and sets the backend status to STARTED.
        waitUntil { button.text.toString() == home.getString(R.string.text_stop_workout) }
        assertEquals("STARTED", backend.activity("act-hiit").get("activity_status").asString)
        backend.heartRate("act-hiit", "member-mia", 150)
        backend.heartRate("act-hiit", "member-leo", 120)
        // The higher reading, 150, against a 191 maximum like this member's in SummaryTest is
        // 78.5%, shown as 79%.
        waitUntil { board.findViewById<TextView>(R.id.tvHeartMax).text.toString() == "79%" }

        button.performClick()
        // Stopping ends the activity on the backend and replaces the board with the summary
        // fragment.
        waitUntil { home.supportFragmentManager.findFragmentByTag("SummaryFragment")?.view?.findViewById<View>(R.id.llMainLayout)?.isShown == true }
        assertEquals("ENDED", backend.activity("act-hiit").get("activity_status").asString)
        val summary = home.supportFragmentManager.findFragmentByTag("SummaryFragment")!!.requireView()
        assertTrue(summary.findViewById<TextView>(R.id.tvActivityTypeAndActivityName).text.endsWith("Morning HIIT"))
        // The summary's title ends with the activity name, and the summary counts both members.
        assertEquals("2", summary.findViewById<TextView>(R.id.tvMemberCount).text.toString())
    }

    @Test
    fun theBoardsSyncDropsAMemberWhoLeftUnheard() {
        val (home, detail) = openWaitingRoomOnTv()
        val count = board(home, detail).findViewById<TextView>(R.id.tvMemberCount)
        listOf("member-mia", "member-leo").forEach { backend.joinMember("act-hiit", it) }
        waitUntil { count.text.toString() == "2" }
        // The member is marked as left on the backend only, with no event sent to the board, so
        // only the sync can drop them.
        backend.participants["act-hiit"]!!["member-leo"]!!.addProperty("user_status_in_activity", "LEFT")
        val model = (home.supportFragmentManager.findFragmentByTag("WaitingOnGoingFragment") as com.dranorex.fitness.coach.ui.tv.activity.waitingongoing.WaitingOnGoingTvFragment).getViewModel()!!
        // The sync is called directly on the fragment's view model, with both ids and the board's
        // current value, and runs on this thread under runBlocking.
        kotlinx.coroutines.runBlocking { model.syncActivityWithListener("act-hiit", org.json.JSONArray(listOf("member-mia", "member-leo")), model.boardLiveData.value!!) }
        waitUntil { count.text.toString() == "1" }
    }

    @Test
    fun endingTheWaitingRoomReturnsToTheDashboard() {
        val (home, detail) = openWaitingRoomOnTv()
        // Ending the room calls leave-from-waiting-room and brings the dashboard fragment back.
        board(home, detail).findViewById<View>(R.id.btnEndRoom).performClick()
        waitUntil { requested("v1/activity/coach/leave-from-waiting-room") && home.supportFragmentManager.findFragmentByTag("DashboardTvFragment") != null }
    }

    @Test
    fun selectRoomReturnsARoomThatRunsThisCoachsActivity() {
        val carl = storeSession("carl.coach@coach.example", "gym-harbor")
        // The rooms differ in their two middle values: one is STARTED with this coach's id, one is
        // STARTED with another coach's, and one has neither.
        val rooms = arrayListOf(
            com.dranorex.fitness.coach.data.entity.room.Room("room-main", "STARTED", "coach-carl", "Main Hall"),
            com.dranorex.fitness.coach.data.entity.room.Room("room-spin", "STARTED", "coach-olivia", "Spin Room"),
            com.dranorex.fitness.coach.data.entity.room.Room("room-b", null, null, "Studio B"))
        // a studio without rooms opens the picker empty
        Robolectric.buildActivity(com.dranorex.fitness.coach.ui.tv.room.SelectRoomTvActivity::class.java,
            com.dranorex.fitness.coach.ui.tv.room.SelectRoomTvActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), arrayListOf(), carl)).setup()
        val intent = com.dranorex.fitness.coach.ui.tv.room.SelectRoomTvActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), rooms, carl)
        // the host's part: a TV is worked with its remote, and the screen shown takes its keys
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val screen = Robolectric.buildActivity(com.dranorex.fitness.coach.ui.tv.room.SelectRoomTvActivity::class.java, intent).setup().windowFocusChanged(true).get()
        val shown = items(screen.findViewById(R.id.rvRoomList))
        // Every row is at least partly on screen.
        assertTrue(shown.all { it.getGlobalVisibleRect(android.graphics.Rect()) })
        // Another coach's running room is disabled and half transparent, while the room with
        // nothing running stays enabled so that a click on it can explain itself with a dialog.
        assertEquals(listOf(true, false, true), shown.map { it.isEnabled })
        assertEquals(listOf(1f, 0.5f, 1f), shown.map { it.alpha })
        // a room with nothing running cannot be chosen
        shown[2].performClick()
        // Clicking that room shows the not-created message in a dialog, which is dismissed with OK
        // before the remote part.
        assertEquals(screen.getString(R.string.error_activity_not_created), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvMessage)?.text?.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        // with the remote: the first key brings the focus to the first room, the centre key chooses it
        press(screen, android.view.KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(shown[0].isFocused)
        press(screen, android.view.KeyEvent.KEYCODE_DPAD_CENTER)
        // Choosing a room finishes the picker with the chosen room in its result intent.
        assertTrue(screen.isFinishing)
        assertEquals("room-main", com.dranorex.fitness.coach.ui.tv.room.SelectRoomTvActivity.getSelectedRoomFromIntent(shadowOf(screen).resultIntent)?.room_id)
    }
}
