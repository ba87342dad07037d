package com.dranorex.fitness.coach

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.ui.mobile.activity.enterdetail.EnterDetailActivity
import com.dranorex.fitness.coach.ui.mobile.home.HomeActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

class CreateActivityTest : AppTest() {

    private lateinit var home: HomeActivity
    private lateinit var screen: EnterDetailActivity
    private lateinit var formIntent: android.content.Intent

    private fun openForm(email: String) {
        storeSession(email, "gym-harbor")
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil { requested("v1/coach/list-activities") }
        home.findViewById<View>(R.id.fabAddActivity).performClick()
        formIntent = shadowOf(home).nextStartedActivity
        screen = Robolectric.buildActivity(EnterDetailActivity::class.java, formIntent).setup().get()
        waitUntil { requested("v1/activity/get-logos") && requested("v1/rooms/list") }
    }

    private fun type(field: Int, text: String) = screen.findViewById<EditText>(field).setText(text)

    /** Taps the field and picks the row with this text in the choice dialog it opens (after loading, if its list is not in yet). */
    private fun choose(field: Int, text: String) {
        screen.findViewById<View>(field).performClick()
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertTrue("Cancel reads on the dialog", contrastOf((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE)) >= 3)
        list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it) == text }, 0)
    }

    /** Picks a day in the date picker, then accepts the time picker's first offer. */
    private fun pickDateAndTime(daysAhead: Int) {
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, daysAhead) }
        screen.findViewById<View>(R.id.etActivityDate).performClick()
        waitUntil { screen.supportFragmentManager.findFragmentByTag("DatePickerDialog")?.view != null }
        val datePicker = screen.supportFragmentManager.findFragmentByTag("DatePickerDialog") as DatePickerDialog
        datePicker.onDayOfMonthSelected(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        datePicker.requireView().findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick()
        screen.findViewById<View>(R.id.etActivityTime).performClick()
        waitUntil { screen.supportFragmentManager.findFragmentByTag("TimePickerDialog")?.view != null }
        screen.supportFragmentManager.findFragmentByTag("TimePickerDialog")!!.requireView()
            .findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick()
    }

    private fun fillForm(activityType: String? = "Martial Arts") {
        type(R.id.etActivityName, "Evening Box")
        activityType?.let { choose(R.id.etActivityType, it) }
        type(R.id.etActivityDuration, "45")
        choose(R.id.etActivityRoom, "Spin Room")
        choose(R.id.etActivitySetup, "Physical")
        screen.findViewById<View>(R.id.etActivityImage).performClick()
        waitUntil { screen.supportFragmentManager.findFragmentByTag("ChooseActivityImageDialogFragment")?.view != null }
        val logos = screen.supportFragmentManager.findFragmentByTag("ChooseActivityImageDialogFragment")!!.requireView().findViewById<RecyclerView>(R.id.rvImageList)
        items(logos)[1].performClick()
    }

    @Test
    fun ownerSchedulesAnActivityForACoachAndHomeListsIt() {
        openForm("olivia.owner@coach.example")
        fillForm()
        choose(R.id.etActivityCoach, "Carl Carter")
        pickDateAndTime(1)
        val next = screen.findViewById<View>(R.id.btnContinue)
        assertTrue(next.isEnabled)
        next.performClick()
        waitUntil { screen.isFinishing }
        val created = backend.activities.last()
        assertEquals(listOf("Evening Box", "coach-carl", "45.0", "Spin Room", "PHYSICAL"),
            listOf("name", "created_by", "duration_in_minutes", "workout_room_name", "activity_setup").map { created.get(it).asString })
        assertEquals("[\"Martial Arts\"]", created.get("activity_types").toString())
        assertTrue(created.get("activity_logo_original").asString.endsWith("logo-yoga.png"))

        val shadowScreen = shadowOf(screen)
        shadowOf(home).receiveResult(formIntent, shadowScreen.resultCode, shadowScreen.resultIntent)
        val list = home.findViewById<RecyclerView>(R.id.rvScheduleActivities)
        waitUntil { items(list).any { it.findViewById<TextView>(R.id.tvActivityName).text.toString() == "Evening Box" } }
    }

    @Test
    fun aCoachSchedulesForHimself() {
        dayTheme()
        openForm("carl.coach@coach.example")
        waitUntil { screen.findViewById<View>(R.id.etActivityCoach).visibility == View.GONE }
        fillForm()
        pickDateAndTime(2)
        screen.findViewById<View>(R.id.btnContinue).performClick()
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("coach-carl", backend.activities.last().get("created_by").asString)
    }

    @Test
    fun theFormHoldsContinueUntilEachFieldPasses() {
        openForm("carl.coach@coach.example")
        val next = screen.findViewById<View>(R.id.btnContinue)
        fillForm(activityType = null)
        pickDateAndTime(1)
        assertFalse("no type", next.isEnabled)
        choose(R.id.etActivityType, "Yoga")
        assertTrue(next.isEnabled)
        type(R.id.etActivityName, " a ")
        assertFalse("a name needs two letters", next.isEnabled)
        type(R.id.etActivityName, "Evening Box")
        type(R.id.etActivityDuration, "")
        assertFalse("no duration", next.isEnabled)
        type(R.id.etActivityDuration, "45")
        assertTrue(next.isEnabled)
    }

    @Test
    fun continueRefusesAMissingStartAndOneInsideTheFiveMinuteBuffer() {
        openForm("carl.coach@coach.example")
        val model = screen.getViewModel()!!
        fun shown(): String {
            waitUntil { true }
            return screen.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()
        }
        model.validateStartDateAndTime("")
        assertEquals(screen.getString(R.string.error_activity_date_and_time), shown())
        model.validateStartDateAndTime(stubs.backend.Backend.utc(java.util.Date(System.currentTimeMillis() + 4 * 60_000)))
        assertEquals(screen.getString(R.string.error_activity_date_and_time_below_buffer), shown())
        assertFalse(requested("v1/activity/create-scheduled-activity"))
    }
}
