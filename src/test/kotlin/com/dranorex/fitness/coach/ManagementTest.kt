/*
 * Exercises the owner's management screens: approving and rejecting members, paging and searching
 * the members list, configuring and activating add-ons, rooms, the suggestion form and publishing
 * recorded videos. Every test runs with the owner's session stored by the @Before method, builds
 * its screen under Robolectric and checks both the views and the stub backend's collections and
 * request log. openConfiguration must run before type, because it sets the integration screen
 * whose view model type waits on. Dialogs are found through ShadowDialog's latest dialog or by
 * fragment tag, and every asynchronous result is awaited with waitUntil.
 */
package com.dranorex.fitness.coach

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.inputmethod.EditorInfo
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.constant.LinkedStatus
import com.dranorex.fitness.coach.constant.OnDemandListType
import com.dranorex.fitness.coach.constant.UserRole
import com.dranorex.fitness.coach.extention.fullDateWithDayFromUtc
import com.dranorex.fitness.coach.ui.mobile.activity.ondemand.OnDemandActivity
import com.dranorex.fitness.coach.ui.mobile.integration.IntegrationActivity
import com.dranorex.fitness.coach.ui.mobile.integration.IntegrationViewModel
import com.dranorex.fitness.coach.ui.mobile.room.RoomActivity
import com.dranorex.fitness.coach.ui.mobile.user.UserListActivity
import com.dranorex.fitness.coach.ui.mobile.user.add.AddUserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import kotlinx.coroutines.job
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

class ManagementTest : AppTest() {

    /**
     * Runs before each test, so every screen here is opened by the gym's owner.
     */
    @Before
    fun signInAsOwner() {
        storeSession("olivia.owner@coach.example", "gym-harbor")
    }

    /** The members list as the drawer opens it for one link status. */
    private fun memberList(status: LinkedStatus): RecyclerView {
        // The link status and the MEMBER role travel as extras, and the list screen reads them.
        val intent = Intent(RuntimeEnvironment.getApplication(), UserListActivity::class.java)
            .putExtra("EXTRA_LINKED_STATUS", status).putExtra("EXTRA_USER_ROLE", UserRole.MEMBER)
        return Robolectric.buildActivity(UserListActivity::class.java, intent).setup().get().findViewById(R.id.rvList)
    }

    /**
     * first throws if no backend member has this id, so a wrong id fails the test at the lookup.
     */
    private fun member(id: String) = backend.members.first { it.get("user_id").asString == id }

    /**
     * Collects the text of the given TextView from each row that items returns.
     */
    private fun <T> texts(list: RecyclerView, id: Int) = items(list).map { it.findViewById<TextView>(id).text.toString() }

    @Test
    fun approvePendingMember() {
        val list = memberList(LinkedStatus.PENDING)
        waitUntil { list.childCount == 1 }
        assertEquals(listOf("Pia Park"), texts<String>(list, R.id.tvName))
        waitForPicture(items(list)[0].findViewById(R.id.ivUserImage))
        items(list)[0].findViewById<View>(R.id.btnApprove).performClick()
        // In these fixtures 1 is the approved linked_status, and rejecting below sets 2.
        waitUntil { member("member-pia").get("linked_status").asInt == 1 }
        val snackbar = (list.context as UserListActivity).findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        waitUntil { snackbar?.text?.toString() == "Pia has been approved." }
    }

    @Test
    fun addMemberScreenOpens() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AddUserActivity::class.java).putExtra("EXTRA_USER_ROLE", UserRole.MEMBER)
        val screen = Robolectric.buildActivity(AddUserActivity::class.java, intent).setup().get()
        assertTrue(screen.findViewById<TextView>(R.id.tvTitle).text.isNotEmpty())
    }

    /**
     * Set by openConfiguration; type reads its view model, so calling type first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var integrationScreen: IntegrationActivity

    /** Types into the form's fields one after another, as a person does: each field's check has come back before the next. */
    private fun type(form: View, vararg fields: Pair<Int, String>) = fields.forEach { (id, text) ->
        form.findViewById<EditText>(id).setText(text)
        // Takes the Job of the view model's scope; its children are the coroutines still running,
        // here the field checks that setText started.
        val checks = ViewModelProvider(integrationScreen).get(IntegrationViewModel::class.java).viewModelScope.coroutineContext.job
        // An empty children sequence means every check launched for this field has finished.
        waitUntil { checks.children.none() }
    }

    /** The integrations list, with the configuration form of the add-on in this row opened. */
    private fun openConfiguration(row: Int, formTag: String): Pair<RecyclerView, View> {
        integrationScreen = Robolectric.buildActivity(IntegrationActivity::class.java).setup().get()
        val list = integrationScreen.findViewById<RecyclerView>(R.id.rvList)
        // The list holds two add-ons: row 0 is configured in one test and row 1 in another.
        waitUntil { list.childCount == 2 }
        items(list)[row].findViewById<View>(R.id.tvConfigure).performClick()
        waitUntil { integrationScreen.supportFragmentManager.findFragmentByTag(formTag)?.view != null }
        return list to integrationScreen.supportFragmentManager.findFragmentByTag(formTag)!!.requireView()
    }

    @Test
    fun configureAndActivateMindBody() {
        val (list, form) = openConfiguration(0, "MbConfigurationDialogFragment")
        // The five fields the submit button depends on, each typed only after the previous field's
        // check has finished.
        type(form, R.id.etSourceName to "harbor", R.id.etSourcePassword to "secret", R.id.etApiKey to "key-1", R.id.etSiteId to "-99", R.id.etSiteUrl to "harbor.example")
        assertTrue(form.findViewById<Button>(R.id.btnSubmit).isEnabled)
        form.findViewById<Button>(R.id.btnSubmit).performClick()
        // The backend records CONFIGURED and keeps the key as typed.
        waitUntil { backend.integrations.any { it.get("add_on_status").asString == "CONFIGURED" } }
        assertEquals("key-1", backend.integrations.single().get("api_key").asString)

        // Activation is offered only after configuration; its button enables once the row reflects
        // the new status.
        waitUntil { items(list)[0].findViewById<TextView>(R.id.tvActivateOrDeactivate).isEnabled }
        items(list)[0].findViewById<View>(R.id.tvActivateOrDeactivate).performClick()
        waitUntil { backend.integrations.single().get("add_on_status").asString == "ACTIVATED" }
        assertEquals(2, list.adapter?.itemCount) // Mariana Tek, untouched, stays listed

        // deactivating asks first
        waitUntil { items(list)[0].findViewById<TextView>(R.id.tvActivateOrDeactivate).text == list.context.getString(R.string.text_deactivate) }
        items(list)[0].findViewById<View>(R.id.tvActivateOrDeactivate).performClick()
        // Deactivation opens a confirmation dialog; only its yes button sends the request.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvYes) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvYes).performClick()
        waitUntil { backend.integrations.single().get("add_on_status").asString == "DEACTIVATED" }
    }

    @Test
    fun theSuggestionLinkOpensItsForm() {
        val screen = Robolectric.buildActivity(IntegrationActivity::class.java).setup().get()
        val link = screen.findViewById<TextView>(R.id.tvTellUsMoreAboutIt)
        (link.text as Spanned).getSpans(0, link.text.length, ClickableSpan::class.java).single().onClick(link)
        // single() fails unless the text holds exactly one clickable span; clicking it opens the
        // suggestion dialog, read here as the latest dialog.
        val form = ShadowDialog.getLatestDialog()
        form.findViewById<EditText>(R.id.etComment).setText("ClubReady sync")
        form.findViewById<Button>(R.id.btnSubmit).performClick()
        // The backend keeps suggestions as a list of submitted texts, and it must hold just this
        // one.
        waitUntil { backend.suggestions == listOf("ClubReady sync") }
    }

    @Test
    fun addAndRemoveRooms() {
        val screen = Robolectric.buildActivity(RoomActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvRoomList)
        // The fixtures start with two rooms: three after the add and two after the removal.
        waitUntil { list.childCount == 2 }
        screen.findViewById<View>(R.id.fabAddRoom).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etRoomName).setText("Yoga Loft")
        dialog.findViewById<Button>(R.id.btnSubmit).performClick()
        waitUntil { backend.rooms.size == 3 && list.childCount == 3 }
        assertTrue(texts<String>(list, R.id.tvRoomName).contains("Yoga Loft"))

        items(list).first { it.findViewById<TextView>(R.id.tvRoomName).text == "Spin Room" }.findViewById<View>(R.id.tvRemove).performClick()
        // The removal's confirmation is a new dialog; comparing it with the add dialog keeps the
        // wait from passing on the old one.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getLatestDialog() != dialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvYes).performClick()
        waitUntil { backend.rooms.none { it.get("name").asString == "Spin Room" } && list.childCount == 2 }
    }

    @Test
    fun publishARecordedVideo() {
        // AUTO_RECORDED selects the automatically recorded videos, which in the fixtures are only
        // the spin class.
        val intent = Intent(RuntimeEnvironment.getApplication(), OnDemandActivity::class.java).putExtra("extra_list_type", OnDemandListType.AUTO_RECORDED)
        val screen = Robolectric.buildActivity(OnDemandActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        waitUntil { list.childCount == 1 }
        assertEquals(listOf("Spin Class"), texts<String>(list, R.id.tvActivityName))
        waitForPicture(items(list)[0].findViewById(R.id.ivActivityImage))
        // The switch sets is_published on the backend record.
        items(list)[0].findViewById<View>(R.id.ivPublishedSwitch).performClick()
        waitUntil { backend.activity("act-spin").get("is_published").asBoolean }
    }

    @Test
    fun rejectingNeedsAReasonOfMoreThanThreeLetters() {
        val list = memberList(LinkedStatus.PENDING)
        waitUntil { list.childCount == 1 }
        items(list)[0].findViewById<View>(R.id.btnReject).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.etComment) != null }
        val dialog = ShadowDialog.getLatestDialog()
        val submit = dialog.findViewById<Button>(R.id.btnSubmit)
        // " no " is four characters counting its spaces and still leaves submit disabled, while
        // the longer reason below enables it.
        dialog.findViewById<EditText>(R.id.etComment).setText(" no ")
        assertFalse(submit.isEnabled)
        dialog.findViewById<EditText>(R.id.etComment).setText("Not a member here")
        assertTrue(submit.isEnabled)
        submit.performClick()
        // 2 is the rejected linked_status; the reason is stored as rejection_comment.
        waitUntil { member("member-pia").get("linked_status").asInt == 2 }
        assertEquals("Not a member here", member("member-pia").get("rejection_comment").asString)
        // the rejected list dates the row with the change
        val rejected = memberList(LinkedStatus.REJECTED)
        // The rejected list then holds the fixture's one rejected member plus the one just
        // rejected.
        waitUntil { rejected.childCount == 2 }
        // fullDateWithDayFromUtc formats the backend's updated_at, and the row's second date must
        // read the rejected-on label, a space, then this text.
        val stamped = member("member-pia").get("updated_at").asString.fullDateWithDayFromUtc()
        assertTrue(stamped.isNotEmpty())
        val pia = items(rejected).single { it.findViewById<TextView>(R.id.tvName).text == "Pia Park" }
        assertEquals("${rejected.context.getString(R.string.text_rejected_on)} $stamped", pia.findViewById<TextView>(R.id.tvSecondDate).text.toString())
    }

    @Test
    fun marianaTekNeedsEveryField() {
        val (_, form) = openConfiguration(1, "MtConfigurationDialogFragment")
        val submit = form.findViewById<Button>(R.id.btnSubmit)
        // Four of the five fields leave submit disabled; the client secret is the last one needed.
        type(form, R.id.etApiUrl to "https://api.mt.example", R.id.etTenant to "harbor", R.id.etApiKey to "k", R.id.etClientId to "c")
        assertFalse(submit.isEnabled)
        type(form, R.id.etClientSecret to "s e c")
        assertTrue(submit.isEnabled)
        // The client secret field keeps no spaces: the text set as s e c reads back as sec.
        assertEquals("sec", form.findViewById<EditText>(R.id.etClientSecret).text.toString())
    }

    @Test
    fun searchStartsFromTheKeyboard() {
        val list = memberList(LinkedStatus.APPROVED)
        waitUntil { list.childCount == 2 }
        val screen = list.context as UserListActivity
        screen.findViewById<View>(R.id.ivSearch).performClick()
        val search = screen.findViewById<EditText>(R.id.etSearch)
        search.setText("leo")
        // Simulates the keyboard's action key by passing the action masked out of the field's
        // imeOptions; the search is started from that action.
        search.onEditorAction(search.imeOptions and EditorInfo.IME_MASK_ACTION)
        // The request log must show searchParam leo, and the list must narrow to one row.
        waitUntil { backend.requests.any { it.second["searchParam"] == "leo" } && list.childCount == 1 }
        assertEquals(listOf("Leo Lane"), texts<String>(list, R.id.tvName))
    }

    @Test
    fun approvedMembersLoadPageByPage() {
        // Adds 24 copies of an approved member under new ids; with the two approved fixture
        // members that makes 26.
        repeat(24) { i ->
            backend.members.add(member("member-mia").deepCopy().apply {
                addProperty("user_id", "member-extra-$i"); addProperty("first_name", "extra$i"); addProperty("email", "extra$i@member.example")
            })
        }
        val list = memberList(LinkedStatus.APPROVED)
        // The first page holds 20 rows; scrolling to the last of them asks for the next page.
        waitUntil { list.adapter?.itemCount == 20 }
        list.scrollToPosition(19)
        // The second page, fetched at offset 20, brings the remaining 6, so the assertion below
        // expects exactly two page requests, at offsets 0 and 20.
        waitUntil { list.adapter?.itemCount == 26 }
        assertEquals(listOf("0", "20"), backend.requests.filter { it.first == "v1/coach/gym-link-requests" }.map { it.second["offset"] })
    }
}
