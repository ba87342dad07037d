/*
 * Checks the mobile home dashboard and the screens it leads to, for a coach and for the gym owner,
 * under Robolectric with the stub backend. home stores a session for the given email, opens
 * HomeActivity and waits until the activity list has been requested and rows are bound. Most tests
 * then click through rows and build the next screen from the intent that shadowOf recorded. Beyond
 * content, the tests measure layout: overlap of card texts and icons, alignment of a header row,
 * and contrast of marked rows and dialog choices. The schedule list tests add fixture activities
 * to check paging and the day-based sticky headers.
 */
package com.dranorex.fitness.coach

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.detail.ScheduleDetailActivity
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.list.ScheduleActivitiesAdapter
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.list.ScheduleListActivity
import com.dranorex.fitness.coach.ui.mobile.home.HomeActivity
import com.dranorex.fitness.coach.ui.mobile.selectstudio.SelectStudioActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.dranorex.fitness.coach.constant.StickyHeaderType
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MobileHomeTest : AppTest() {

    private fun names(list: RecyclerView) = items(list).map { it.findViewById<TextView>(R.id.tvActivityName).text.toString() }

    private fun home(email: String): HomeActivity {
        storeSession(email, "gym-harbor")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Both conditions are needed, because the request alone does not mean rows are bound yet.
        waitUntil { requested("v1/coach/list-activities") && home.findViewById<RecyclerView>(R.id.rvScheduleActivities).childCount > 0 }
        return home
    }

    @Test
    fun chooseStudio() {
        val screen = pickSecondStudio(SelectStudioActivity::class.java)
        val next = screen.findViewById<Button>(R.id.btnContinue)
        // Continue enables once a studio is picked.
        waitUntil { next.isEnabled }
        next.performClick()
        // Continue starts home and saves the picked gym in Config, whose gym_id is read back next.
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        assertEquals("gym-summit", Config.getSelectedGym().gym_id)
    }

    @Test
    fun coachDashboardListsOwnActivities() {
        val home = home("carl.coach@coach.example")
        // A coach's schedule shows only their own activity, while the owner test below sees two.
        assertEquals(listOf("Morning HIIT"), names(home.findViewById(R.id.rvScheduleActivities)))
        waitForPicture(items(home.findViewById(R.id.rvScheduleActivities))[0].findViewById(R.id.ivActivityImage))
        // The ongoing list loads separately, so it is waited for on its own.
        waitUntil { home.findViewById<RecyclerView>(R.id.rvOngoingActivities).childCount == 1 }
        assertEquals(listOf("Core Blast"), names(home.findViewById(R.id.rvOngoingActivities)))
        // the ongoing card's texts and its icons stand apart
        val card = items(home.findViewById(R.id.rvOngoingActivities))[0]
        // Layout bounds from left, top, right and bottom, relative to the parent, compared with
        // Rect.intersects.
        fun box(id: Int) = card.findViewById<View>(id).run { android.graphics.Rect(left, top, right, bottom) }
        assertTrue(listOf(R.id.tvDurationAndType, R.id.tvActivityName, R.id.tvDateAndTime).none { text -> listOf(R.id.ivActivityLink, R.id.ivActivityStatus).any { android.graphics.Rect.intersects(box(text), box(it)) } })
        // the icons a person taps say what they do
        val row = items(home.findViewById(R.id.rvScheduleActivities))[0]
        assertTrue(listOf(home.findViewById(R.id.ivSettings), row.findViewById(R.id.ivActivityLink),
            card.findViewById<View>(R.id.ivActivityStatus)).all { showsAWord(it) })
        // A coach's header counts one activity and hides the member and coach counts that the
        // owner's dashboard shows.
        assertEquals("1", home.findViewById<TextView>(R.id.tvActivitiesCount).text.toString())
        assertEquals(View.GONE, home.findViewById<View>(R.id.llMemberAndCoach).visibility)
    }

    @Test
    fun ownerDashboardCountsTheGym() {
        val home = home("olivia.owner@coach.example")
        assertEquals(listOf("Morning HIIT", "Yoga Flow"), names(home.findViewById(R.id.rvScheduleActivities)))
        assertEquals("1", home.findViewById<TextView>(R.id.tvActivitiesCount).text.toString())
        assertEquals("2", home.findViewById<TextView>(R.id.tvMemberCount).text.toString())
        assertEquals("1", home.findViewById<TextView>(R.id.tvCoachCount).text.toString())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tvChangeGym).visibility)
    }

    @Test
    fun seeAllAndHistory() {
        val home = home("olivia.owner@coach.example")
        home.findViewById<View>(R.id.tvScheduleSeeAll).performClick()
        // The see-all click only records its intent on the shadow; the list screen is built from
        // that intent here.
        val intent = shadowOf(home).nextStartedActivity
        val list = Robolectric.buildActivity(ScheduleListActivity::class.java, intent).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rvScheduleActivities)
        waitUntil { rv.adapter?.itemCount == 2 }
        // Compares the adapter's data, not the bound rows, so rows that are off screen count too.
        assertEquals(listOf("Morning HIIT", "Yoga Flow"), (rv.adapter as ScheduleActivitiesAdapter).getData().map { it.name })
        // back, title and settings on one row
        fun middle(id: Int) = list.findViewById<View>(id).let { IntArray(2).apply { it.getLocationInWindow(this) }[1] + it.height / 2 }
        // Title and settings must sit within 2 px of the back button's centre to count as one row.
        assertTrue(listOf(R.id.tvTitle, R.id.ivSettings).all { kotlin.math.abs(middle(it) - middle(R.id.ivBack)) <= 2 })
    }

    @Test
    fun activityDetailKeepsTheDoorClosedUntilTheWaitingRoomOpens() {
        val home = home("carl.coach@coach.example")
        items(home.findViewById(R.id.rvScheduleActivities))[0].performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ScheduleDetailActivity::class.java.name, intent.component?.className)
        val detail = Robolectric.buildActivity(ScheduleDetailActivity::class.java, intent).setup().get()
        waitUntil { detail.findViewById<TextView>(R.id.tvActivityName).text.toString() == "Morning HIIT" }
        // createdFromResId gives the drawable resource the image came from, which tells the closed
        // door from the open one; here the start time is left unchanged, unlike in the
        // door-opening test below.
        assertEquals(R.drawable.ic_door_closed, shadowOf(detail.findViewById<android.widget.ImageView>(R.id.ivActivityStatus).drawable).createdFromResId)
    }

    @Test
    fun assignCoach() {
        dayTheme()
        val home = home("olivia.owner@coach.example")
        // Row 1 is the yoga activity, second in the owner's schedule.
        val yoga = items(home.findViewById(R.id.rvScheduleActivities))[1]
        yoga.findViewById<View>(R.id.tvCoachName).performClick()
        // Tapping the coach name loads the coach list and opens the assign dialog fragment.
        waitUntil { requested("v1/admin/list-coaches") && home.supportFragmentManager.findFragmentByTag("AssignCoachDialogFragment") != null }
        val dialog = home.supportFragmentManager.findFragmentByTag("AssignCoachDialogFragment")!!
        val coaches = dialog.requireView().findViewById<RecyclerView>(R.id.rvCoachList)
        val carl = items(coaches).first { it.findViewById<TextView>(R.id.tvCoachName).text.toString().contains("Carl") }
        carl.performClick()
        // The backend stores the assigned coach in the activity's created_by.
        waitUntil { requested("v1/activity/assign-coach") && backend.activity("act-yoga").get("created_by") != null }
        assertEquals("coach-carl", backend.activity("act-yoga").get("created_by").asString)
        waitUntil { items(home.findViewById(R.id.rvScheduleActivities))[1].findViewById<TextView>(R.id.tvCoachName).text.toString().contains("Carl") }
        // opened again, the chosen coach's row is marked and the name reads on the mark
        waitUntil { home.supportFragmentManager.findFragmentByTag("AssignCoachDialogFragment") == null }
        items(home.findViewById(R.id.rvScheduleActivities))[1].findViewById<View>(R.id.tvCoachName).performClick()
        // Two bound coach rows show that the reopened dialog has loaded its list.
        waitUntil { home.supportFragmentManager.findFragmentByTag("AssignCoachDialogFragment")?.view?.findViewById<RecyclerView>(R.id.rvCoachList)?.childCount == 2 }
        val chosen = items(home.supportFragmentManager.findFragmentByTag("AssignCoachDialogFragment")!!.requireView().findViewById(R.id.rvCoachList))
            .first { it.findViewById<TextView>(R.id.tvCoachName).text.toString().contains("Carl") }
        // The chosen coach's row is marked with a colorPrimary background, and contrastOf then
        // checks the name against it at 3:1.
        assertEquals(home.getColor(R.color.colorPrimary), colourOf(chosen.background))
        assertTrue(contrastOf(chosen.findViewById(R.id.tvCoachName)) >= 3)
    }

    @Test
    fun shareActivityLink() {
        val home = home("carl.coach@coach.example")
        items(home.findViewById(R.id.rvScheduleActivities))[0].findViewById<View>(R.id.ivActivityLink).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Each choice must reach 3:1 contrast on the dialog; the message names the check if it
        // fails.
        assertTrue("the choices read on the dialog", listOf(R.id.btnShareInvite, R.id.btnShareLink, R.id.tvDismiss).all { contrastOf(ShadowDialog.getLatestDialog().findViewById(it)) >= 3 })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnShareInvite).performClick()
        // Share invite starts a chooser; the share intent is wrapped in its EXTRA_INTENT, and its
        // text must carry the activity name.
        val chooser = shadowOf(home).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Morning HIIT"))
    }

    private fun scheduleList(): ScheduleListActivity {
        // Signed in as the owner, so both fixture activities appear, alongside any that the test
        // added.
        storeSession("olivia.owner@coach.example", "gym-harbor")
        val intent = Intent(RuntimeEnvironment.getApplication(), ScheduleListActivity::class.java).putExtra("extra_is_schedule_list", 0)
        return Robolectric.buildActivity(ScheduleListActivity::class.java, intent).setup().get()
    }

    @Test
    fun seeAllLoadsTheNextPageAtTheEndOfTheList() {
        // Adds 18 activities, one per day starting three days ahead; with the owner's two that
        // makes 20.
        repeat(18) { i ->
            backend.activities.add(backend.activity("act-yoga").deepCopy().apply {
                addProperty("activity_id", "act-extra-$i"); addProperty("name", "Extra $i")
                addProperty("start_datetime", stubs.backend.Backend.utc(java.util.Date(System.currentTimeMillis() + (3 + i) * 86_400_000L)))
            })
        }
        val list = scheduleList()
        val rv = list.findViewById<RecyclerView>(R.id.rvScheduleActivities)
        // The first page holds 15 rows; scrolling to its last row loads the other 5.
        waitUntil { rv.adapter?.itemCount == 15 }
        rv.scrollToPosition(14)
        waitUntil { rv.adapter?.itemCount == 20 }
        // takeLast(2) reads the offsets of the last two activity list requests: 0 for the first
        // page and 15 for the second.
        assertEquals(listOf("0", "15"), backend.requests.filter { it.first == "v1/coach/list-activities" }.map { it.second["offset"] }.takeLast(2))
    }

    @Test
    fun stickyHeadersGroupByDay() {
        // Noon on the day that many days from today, in the default time zone.
        fun noon(daysFromToday: Int) = java.util.Calendar.getInstance().apply {
            add(java.util.Calendar.DAY_OF_YEAR, daysFromToday); set(java.util.Calendar.HOUR_OF_DAY, 12)
        }.time
        backend.activity("act-hiit").addProperty("start_datetime", stubs.backend.Backend.utc(noon(0)))
        backend.activity("act-yoga").addProperty("start_datetime", stubs.backend.Backend.utc(noon(30)))
        val list = scheduleList()
        val rv = list.findViewById<RecyclerView>(R.id.rvScheduleActivities)
        waitUntil { rv.adapter?.itemCount == 2 }
        val adapter = rv.adapter as ScheduleActivitiesAdapter
        // Today's activity gets the TODAY header, and the one 30 days out gets LATER.
        assertEquals(listOf(StickyHeaderType.TODAY, StickyHeaderType.LATER), listOf(adapter.getHeaderId(0), adapter.getHeaderId(1)))
        // getStickyHeaderTextByDate turns the first activity's start time into the header label
        // Today.
        assertEquals("Today", com.dranorex.fitness.coach.utill.Utility.getStickyHeaderTextByDate(list, adapter.getData()[0].startDateTime))
    }

    @Test
    fun theDoorOpensWithinTheWaitingRoomTime() {
        // A start 20 minutes ahead falls within the waiting-room time, so the detail shows the
        // open door.
        backend.activity("act-hiit").addProperty("start_datetime", stubs.backend.Backend.utc(java.util.Date(System.currentTimeMillis() + 20 * 60_000L)))
        val home = home("carl.coach@coach.example")
        items(home.findViewById(R.id.rvScheduleActivities))[0].performClick()
        val detail = Robolectric.buildActivity(ScheduleDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        waitUntil { detail.findViewById<TextView>(R.id.tvActivityName).text.toString() == "Morning HIIT" }
        assertEquals(R.drawable.ic_door_open, shadowOf(detail.findViewById<android.widget.ImageView>(R.id.ivActivityStatus).drawable).createdFromResId)
    }
}
