/*
 * Shows a paged, searchable list of users for one role and one linked status, both passed in as
 * intent extras by startForResult. attachComponent injects the factory, reads the extras and
 * attaches this screen as the view model's observer. initView wires the controls, builds the
 * adapter with a paging scroll listener and requests the first page. The view model then drives
 * the screen through the observer callbacks: progress indicators, zero state, search controls, the
 * pagination flag, and replacing or appending rows. Approve and restore go straight to the view
 * model, while reject and remove first collect a reason through a shared dialog.
 */
package com.dranorex.fitness.coach.ui.mobile.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.constant.LinkedStatus
import com.dranorex.fitness.coach.constant.RequestFor
import com.dranorex.fitness.coach.constant.UserRole
import com.dranorex.fitness.coach.data.entity.user.User
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.extention.toCamelCase
import com.dranorex.fitness.coach.ui.mobile.dialog.UserRemoveOrRejectReasonDialog
import com.dranorex.fitness.coach.utill.RecyclerViewPagingManager

import kotlinx.android.synthetic.main.activity_user_list.*

import javax.inject.Inject

class UserListActivity : BaseActivity<UserListViewModel>(), UserListViewModelObserver,
    UserListAdapter.UserListAdapterCallback {

    /**
     * Set only in notifyUserRemoved, so it records that at least one user changed status on this
     * screen; onBackPressed reads it to choose how to close.
     */
    private var isChangesMade = false
    /**
     * One-shot gate: enablePagination opens it, and onEndReached closes it before requesting.
     * Repeated end-of-list scroll events therefore cannot request the same page twice until the
     * view model enables paging again.
     */
    private var isPaginationRequired = false

    private var mUserListAdapter: UserListAdapter? = null
    private var mUserRemoveOrRejectReasonDialog: UserRemoveOrRejectReasonDialog? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    /**
     * Defaults apply when the launching intent carries no extras.
     */
    private var linkedStatus = LinkedStatus.PENDING
    private var userRole = UserRole.MEMBER

    /**
     * Filled by setTitleAndZeroStateMessage and stays empty for combinations it has no branch for,
     * such as COACH with INVITED.
     */
    private var mZeroStateMessage = ""

    companion object {

        private const val EXTRA_LINKED_STATUS = "EXTRA_LINKED_STATUS"
        private const val EXTRA_USER_ROLE = "EXTRA_USER_ROLE"

        const val REQ_CODE_USER_LIST = 301

        /**
         * The context is cast to Activity, so passing a non-Activity context throws
         * ClassCastException.
         */
        fun startForResult(
            mContext: Context,
            linkedStatus: LinkedStatus,
            userRole: UserRole
        ) {
            val intent = Intent(mContext, UserListActivity::class.java)
            // The enums travel as Serializable extras and are read back in attachComponent with
            // getSerializableExtra.
            intent.putExtra(EXTRA_LINKED_STATUS, linkedStatus)
            intent.putExtra(EXTRA_USER_ROLE, userRole)
            (mContext as Activity).startActivityForResult(
                intent,
                REQ_CODE_USER_LIST
            )
        }
    }

    override fun getLayout() = R.layout.activity_user_list

    override fun attachComponent() {
        super.attachComponent()
        BaseApplication.appComponent.inject(this)

        // The elvis fallback runs before the cast, so a missing extra yields the default rather
        // than a null cast failure.
        linkedStatus = (intent?.getSerializableExtra(EXTRA_LINKED_STATUS)
            ?: LinkedStatus.PENDING) as LinkedStatus
        userRole =
            (intent?.getSerializableExtra(EXTRA_USER_ROLE) ?: UserRole.MEMBER) as UserRole
        viewModel = ViewModelProvider(
            this,
            viewModelFactory
        ).get(UserListViewModel::class.java)
        // The view model receives role and status here; getList uses a safe call, so any request
        // made while viewModel is still null is silently skipped.
        viewModel?.attachObserver(this, userRole, linkedStatus)
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Runs before the first getList, so mZeroStateMessage is already set by the time
        // showZeroState(false) can be called.
        setTitleAndZeroStateMessage()

        ivBack.setOnClickListener {
            onBackPressed()
        }

        ivSearch.setOnClickListener {
            onSearchIconClicked()
        }

        // The search button inside the field reruns the list from offset 0 with whatever text is
        // currently typed.
        ivSearchWithEdittext.setOnClickListener {
            onRefreshCalled()
        }

        // Returning true consumes the keyboard's search action; other IME actions fall through to
        // default handling.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onRefreshCalled()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // A single dialog instance is reused for both reject and remove, and notifyUserRemoved
        // dismisses it.
        mUserRemoveOrRejectReasonDialog = UserRemoveOrRejectReasonDialog(this)

        swipeRefreshLayout.setOnRefreshListener {
            onRefreshCalled()
        }

        setListAndAdapter()

        getList(0, RequestFor.FIRST_TIME)
    }

    /**
     * Opening search only clears and focuses the field; no request is sent until the user submits.
     */
    private fun onSearchIconClicked() {
        if (rlSearchLayout.visibility != View.VISIBLE) {
            rlSearchLayout.show()
            ivSearch.hide()

            etSearch.setText("")
            etSearch.requestFocus()
        }
    }

    private fun setTitleAndZeroStateMessage() {

        // Builds a title of the form "<role> : <status>". Unmatched role or status pairs leave
        // both the title and the zero-state message empty.
        val title = when (userRole) {
            UserRole.MEMBER -> {
                when (linkedStatus) {
                    LinkedStatus.PENDING -> {
                        mZeroStateMessage =
                            getString(R.string.text_pending_request_member_zero_state)
                        "${getString(R.string.text_members)} : ${getString(R.string.text_pending_request)}"
                    }
                    LinkedStatus.APPROVED -> {
                        mZeroStateMessage = getString(R.string.text_approved_member_zero_state)
                        "${getString(R.string.text_members)} : ${getString(R.string.text_active)}"
                    }
                    LinkedStatus.REJECTED -> {
                        mZeroStateMessage =
                            getString(R.string.text_rejected_member_zero_state)
                        "${getString(R.string.text_members)} : ${getString(R.string.text_rejected_request)}"
                    }
                    LinkedStatus.REMOVED -> {
                        mZeroStateMessage =
                            getString(R.string.text_removed_member_zero_state)
                        "${getString(R.string.text_members)} : ${getString(R.string.text_inactive)}"
                    }
                    LinkedStatus.INVITED -> {
                        mZeroStateMessage = getString(R.string.text_invited_member_zero_state)
                        "${getString(R.string.text_members)} : ${getString(R.string.text_invited)}"
                    }
                    else -> ""
                }
            }
            UserRole.COACH -> {
                when (linkedStatus) {
                    LinkedStatus.PENDING -> {
                        mZeroStateMessage =
                            getString(R.string.text_pending_request_coach_zero_state)
                        "${getString(R.string.text_coaches)} : ${getString(R.string.text_pending_request)}"
                    }
                    LinkedStatus.APPROVED -> {
                        mZeroStateMessage = getString(R.string.text_approved_coach_zero_state)
                        "${getString(R.string.text_coaches)} : ${getString(R.string.text_active)}"
                    }
                    LinkedStatus.REJECTED -> {
                        mZeroStateMessage = getString(R.string.text_rejected_coach_zero_state)
                        "${getString(R.string.text_coaches)} : ${getString(R.string.text_rejected_request)}"
                    }
                    LinkedStatus.REMOVED -> {
                        mZeroStateMessage = getString(R.string.text_removed_coach_zero_state)
                        "${getString(R.string.text_coaches)} : ${getString(R.string.text_inactive)}"
                    }
                    else -> ""
                }
            }

            else -> ""
        }

        tvTitle.text = title
    }

    /**
     * The refresh type depends on the current row count: 0 rows sends REFRESH_WITH_NO_ITEMS, while
     * 15 rows sends REFRESH_WITH_ITEMS. Either way the list restarts at offset 0.
     */
    private fun onRefreshCalled() {
        hideKeyboard()
        getList(
            0,
            if ((mUserListAdapter?.itemCount ?: 0) == 0)
                RequestFor.REFRESH_WITH_NO_ITEMS
            else
                RequestFor.REFRESH_WITH_ITEMS
        )
    }

    private fun setListAndAdapter() {

        val layoutManager = LinearLayoutManager(this)
        rvList.layoutManager = layoutManager
        rvList.hasFixedSize()

        (rvList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rvList.addOnScrollListener(object :
            RecyclerViewPagingManager(layoutManager, 3) {
            override fun onEndReached() {
                if (isPaginationRequired) {
                    isPaginationRequired = false
                    // The next page starts at the number of rows already shown; for example, 20
                    // loaded rows request offset 20.
                    getList(mUserListAdapter?.itemCount ?: 0, RequestFor.PAGINATION)
                }
            }
        })

        // The adapter receives the same status and role as the screen, and row button taps come
        // back through this activity's callbacks.
        mUserListAdapter = UserListAdapter(linkedStatus, userRole)
        mUserListAdapter?.setListener(this)

        rvList.adapter = mUserListAdapter
    }

    private fun getList(offset: Int, requestFor: RequestFor) {
        // The search text is read fresh on every request, including pagination, and is trimmed
        // before it is sent.
        val searchText = etSearch.text.toString()
        viewModel?.getUserList(searchText.trim(), offset, requestFor)
    }

    override fun hideZeroState() {
        tvZeroStateMessage.hide()
    }

    /**
     * A search with no results shows a generic message; otherwise the role- and status-specific
     * text from setTitleAndZeroStateMessage is shown.
     */
    override fun showZeroState(forSearch: Boolean) {
        if (forSearch) {
            tvZeroStateMessage.setText(R.string.text_no_result_found)
        } else {
            tvZeroStateMessage.text = mZeroStateMessage
        }
        tvZeroStateMessage.show()
    }

    override fun showFullProgressbar() {
        progressBarFull.show()
    }

    override fun hideFullProgressbar() {
        progressBarFull.hide()
    }

    override fun showBottomProgressbar() {
        progressBar.show()
    }

    override fun hideBottomProgressbar() {
        progressBar.hide()
    }

    override fun showSwipeToRefresh() {
        swipeRefreshLayout.isRefreshing = true
    }

    override fun hideSwipeToRefresh() {
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * The icon is shown only while the search field is closed, so the open field and the icon
     * never appear together.
     */
    override fun showSearchOptions() {
        if (rlSearchLayout.visibility != View.VISIBLE) {
            ivSearch.show()
        }
    }

    /**
     * Clearing the text here means later getList calls send an empty query.
     */
    override fun hideSearchOptions() {

        ivSearch.hide()
        rlSearchLayout.hide()

        etSearch.setText("")
        etSearch.clearFocus()
    }

    override fun getItemCount(): Int {
        return mUserListAdapter?.itemCount ?: 0
    }

    override fun enablePagination() {
        isPaginationRequired = true
    }

    override fun disablePagination() {
        isPaginationRequired = false
    }

    /**
     * setData replaces all rows, which suits first loads and refreshes; insertList below appends a
     * further page through insertData.
     */
    override fun setList(list: ArrayList<User>) {
        mUserListAdapter?.setData(list)
    }

    override fun insertList(list: ArrayList<User>) {
        mUserListAdapter?.insertData(list)
    }

    /**
     * Every status change (approve, reject, remove, restore) ends here, because each one moves the
     * user out of the status this list shows. The row is dropped and the screen is marked as
     * changed.
     */
    override fun notifyUserRemoved(user: User, newLinkedStatus: LinkedStatus) {
        mUserRemoveOrRejectReasonDialog?.dismissDialog()
        isChangesMade = true
        mUserListAdapter?.itemRemoved(user)

        //Display success message
        displaySuccess(user, newLinkedStatus)
    }

    /**
     * The message depends on the new status. For APPROVED, user.linkedStatus still holds the old
     * value, so a user coming from REMOVED reads as restored to their gym, and anyone else reads
     * as approved.
     */
    private fun displaySuccess(user: User, newLinkedStatus: LinkedStatus) {

        val successMessage = when (newLinkedStatus) {
            LinkedStatus.APPROVED -> {
                if (LinkedStatus.fromInt(user.linkedStatus) == LinkedStatus.REMOVED)
                    "${user.firstName?.toCamelCase()} ${getString(R.string.text_restored_successfully)} ${user.gymName}."
                else
                    "${user.firstName?.toCamelCase()}${getString(R.string.text_approved_successfully)}"
            }
            LinkedStatus.REJECTED -> "${user.firstName?.toCamelCase()}${getString(R.string.text_rejected_successfully)}"
            LinkedStatus.REMOVED -> "${user.firstName?.toCamelCase()} ${getString(R.string.text_removed_successfully)} ${user.gymName}."
            else -> ""
        }

        showSuccessMessage(successMessage)
    }

    /**
     * Approve and restore (below) go to the view model with no confirmation step.
     */
    override fun onApproveClicked(user: User) {
        viewModel?.approveUser(user)
    }

    override fun onRejectClicked(user: User) {
        showRemoveOrRejectReasonDialog(user, LinkedStatus.REJECTED)
    }

    override fun onRemoveClicked(user: User) {
        showRemoveOrRejectReasonDialog(user, LinkedStatus.REMOVED)
    }

    override fun onRestoreClicked(user: User) {
        viewModel?.restoreUser(user)
    }

    /**
     * The status argument sets the dialog's mode. The dialog then calls back either the remove or
     * the reject submit method, and each forwards the entered reason to the matching view model
     * call.
     */
    private fun showRemoveOrRejectReasonDialog(user: User, linkedStatus: LinkedStatus) {

        mUserRemoveOrRejectReasonDialog?.show(
            user,
            linkedStatus,
            object :
                UserRemoveOrRejectReasonDialog.UserRemoveOrRejectReasonDialogCallback {
                override fun onRemoveUserReasonSubmit(reason: String, user: User) {
                    viewModel?.removeUser(reason, user)
                }

                override fun onRejectUserReasonSubmit(reason: String, user: User) {
                    viewModel?.rejectUser(reason, user)
                }
            }
        )
    }

    /**
     * After any status change, back calls setResultOkAndCloseActivity instead of the default
     * handling, so the caller can react to the REQ_CODE_USER_LIST result.
     */
    override fun onBackPressed() {
        if (isChangesMade)
            setResultOkAndCloseActivity()
        else
            super.onBackPressed()
    }

    override fun onDestroy() {
        // Detaching before super.onDestroy stops the view model from calling back into a destroyed
        // screen.
        viewModel?.detachObserver()
        super.onDestroy()
    }
}
