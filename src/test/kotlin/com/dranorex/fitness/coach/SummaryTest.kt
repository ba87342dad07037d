/*
 * Opens the summary of an ended activity by its id and checks the class figures, the member board
 * and one member's heart-rate detail, which opens in a dialog fragment.
 */
package com.dranorex.fitness.coach

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.ui.mobile.activity.summary.ActivitySummaryActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class SummaryTest : AppTest() {

    @Test
    fun endedActivityShowsClassFiguresBoardAndAMembersDetail() {
        storeSession("carl.coach@coach.example", "gym-harbor")
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivitySummaryActivity::class.java).putExtra("extra_activity_id", "act-spin")
        val screen = Robolectric.buildActivity(ActivitySummaryActivity::class.java, intent).setup().get()
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        // The name arriving is the sign that the summary has loaded, so the figures are read only
        // after it.
        waitUntil { text(R.id.tvActivityName) == "Spin Class" }
        // calories from the stand-in's samples: one minute apart, 0.08 a beat
        assertEquals(listOf("44", "47", "42", "2"), listOf(text(R.id.tvCalorieAvg), text(R.id.tvCalorieMax), text(R.id.tvCalorieMin), text(R.id.tvMemberCount)))
        val board = items(screen.findViewById<RecyclerView>(R.id.rvBoard))
        waitForPicture(board[0].findViewById(R.id.ivUser))
        // The board lists members from most calories to fewest.
        assertEquals(listOf("Mia" to "47", "Leo" to "42"), board.map { it.findViewById<TextView>(R.id.tvUserFirstName).text.toString() to it.findViewById<TextView>(R.id.tvCaloriesBurned).text.toString() })

        board[0].performClick()
        // The detail is a dialog fragment found by its tag, and its view exists only once the
        // fragment has been created.
        waitUntil { screen.supportFragmentManager.findFragmentByTag("UserActivitySummaryDialogFragment")?.view != null }
        val detail = screen.supportFragmentManager.findFragmentByTag("UserActivitySummaryDialogFragment")!!.requireView()
        assertEquals("Mia Moss", detail.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("47", detail.findViewById<TextView>(R.id.tvCalories).text.toString())
        // Mia (29, maximum 191) at 120, 146, 158, 150, 132: one point a minute, minutes in each zone
        val graph = detail.findViewById<com.dranorex.fitness.coach.ui.mobile.customview.CustomLineChart>(R.id.lineChart)
        // yValues is private to the chart and is read by reflection; five samples give five
        // points.
        assertEquals(5, org.robolectric.util.ReflectionHelpers.getField<List<*>>(graph, "yValues").size)
        // The five minutes fall as two in zone 3, two in zone 4 and one in zone 5, with one line
        // for each of the six zones joined by newlines.
        assertEquals(listOf(0, 0, 2, 2, 1, 0).mapIndexed { i, minutes -> "Zone ${i + 1}: $minutes min" }.joinToString("\n"),
            detail.findViewById<TextView>(R.id.tvZones).text.toString())
    }
}
