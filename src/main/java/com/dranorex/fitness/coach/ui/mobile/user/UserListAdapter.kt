/*
 * Shows a list of users in a RecyclerView, with the layout and content set by the link status and
 * role given when the adapter is created. INVITED rows use their own layout showing email and
 * invitation time. Every other status uses one shared row holder, where a per-status setter
 * decides which dates, counters, buttons and info icon appear; name, picture and specialisation
 * are then filled in. Row actions are forwarded to a callback registered with setListener, and the
 * info icon opens a dialog that the adapter tracks so an earlier one is dismissed first. setData
 * replaces the list, insertData appends to it and itemRemoved drops one user.
 */
package com.dranorex.fitness.coach.ui.mobile.user

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.constant.LinkedStatus
import com.dranorex.fitness.coach.constant.UserRole
import com.dranorex.fitness.coach.data.entity.user.User
import com.dranorex.fitness.coach.extention.formattedCalorie
import com.dranorex.fitness.coach.extention.fullDateWithDayFromUtc
import com.dranorex.fitness.coach.extention.fullDateWithDayWithTimeFromUtc
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.loadProfilePic
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.ui.tv.customview.SingleButtonDialog
import com.dranorex.fitness.coach.utill.Utility

/**
 * linkedStatus chooses both the layout and the binding for every row, so one adapter instance
 * shows users of a single status; userRole controls whether calories and specialisation are
 * visible.
 */
class UserListAdapter(val linkedStatus: LinkedStatus, val userRole: UserRole) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setData swaps in the caller's list by reference, so later insertData and itemRemoved calls
     * change that same list object.
     */
    private var mUserList = arrayListOf<User>()
    /**
     * Stays null until setListener is called; the safe calls make any clicks before then do
     * nothing.
     */
    private var mListener: UserListAdapterCallback? = null
    /**
     * Holds the last dialog opened from an info icon so the next showMessage call can close it.
     */
    private var mDialog: Dialog? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored and the layout depends only on linkedStatus, which is fixed, so the
        // casts in onBindViewHolder always match the holder created here.
        return if (linkedStatus == LinkedStatus.INVITED) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_view_invited_user, parent, false)
            InvitedUserViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_view_user_list, parent, false)
            UserListViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val user = mUserList[position]
        if (linkedStatus == LinkedStatus.INVITED) {
            (holder as InvitedUserViewHolder).setData(user)
        } else {
            (holder as UserListViewHolder).let {
                // Statuses without a setter here skip straight to the shared name, picture and
                // specialisation binding below.
                when (linkedStatus) {
                    LinkedStatus.PENDING -> setPendingUser(it, user)
                    LinkedStatus.APPROVED -> setApprovedUser(it, user)
                    LinkedStatus.REMOVED -> setRemovedUser(it, user)
                    LinkedStatus.REJECTED -> setRejectedUser(it, user)
                    else -> // Do nothing
                        Unit
                }

                with(holder) {
                    tvName.text = user.getUserName()
                    ivUserImage.loadProfilePic(user.profilePicThumb)
                    // MEMBER always hides specialisation, COACH shows it only when the joined text
                    // is non-empty, and other roles leave its visibility as it was.
                    when (userRole) {
                        UserRole.MEMBER -> tvSpecialization.hide()
                        UserRole.COACH -> {
                            tvSpecialization.show()
                            // Both a null list and an empty list produce "" and hide the view; a
                            // list of "Yoga" and "Pilates" is shown as "Yoga, Pilates".
                            val speciality =
                                if (user.specialisations == null) "" else TextUtils.join(
                                    ", ",
                                    user.specialisations
                                )
                            if (speciality.isEmpty()) tvSpecialization.hide() else {
                                tvSpecialization.show()
                                tvSpecialization.text = speciality
                            }
                        }
                        else -> {
                            // Do nothing
                        }
                    }
                }
            }


        }
    }

    /**
     * Pending row: a request date from createdAt plus approve and reject buttons, with counters,
     * second date, info icon and restore/remove all hidden.
     */
    private fun setPendingUser(holder: UserListViewHolder, user: User) {
        val context = holder.itemView.context
        with(holder) {
            tvCalories.hide()
            tvActivitiesDone.hide()
            val requestedDate = "${context.getString(R.string.text_requested_on)} ${
                user.createdAt.fullDateWithDayFromUtc()
            }"
            tvFirstDate.text = requestedDate
            tvSecondDate.hide()
            ivInfo.hide()
            tvRestoreOrRemove.hide()
            btnApprove.show()
            btnReject.show()

            // Listeners are set again on every bind so that they capture the user now bound to
            // this recycled row.
            btnApprove.setOnClickListener {
                mListener?.onApproveClicked(user)
            }

            btnReject.setOnClickListener {
                mListener?.onRejectClicked(user)
            }
        }
    }

    /**
     * Approved row: activity count, an added date from approvedAt and a remove action; calories
     * appear only when userRole is MEMBER.
     */
    private fun setApprovedUser(holder: UserListViewHolder, user: User) {
        val context = holder.itemView.context
        with(holder) {
            if (userRole == UserRole.MEMBER) {
                tvCalories.show()
                tvCalories.text = (user.numberOfCaloriesBurnt).formattedCalorie()
            } else tvCalories.hide()
            tvActivitiesDone.show()
            // A null activity count is shown as 0, giving the label followed by ": 0".
            val activitiesDone = "${context.getString(R.string.text_activities_done)}: ${
                user.numberOfActivitiesDone ?: 0
            }"
            tvActivitiesDone.text = activitiesDone

            val addedDate = "${context.getString(R.string.text_added_on)} ${
                user.approvedAt.fullDateWithDayFromUtc()
            }"
            tvFirstDate.text = addedDate
            tvSecondDate.hide()
            ivInfo.hide()
            tvRestoreOrRemove.show()
            tvRestoreOrRemove.setText(R.string.text_remove)
            tvRestoreOrRemove.setOnClickListener {
                mListener?.onRemoveClicked(user)
            }
            btnApprove.hide()
            btnReject.hide()
        }
    }

    /**
     * Removed row: the same counters and added date as approved, plus a removal date from
     * updatedAt, an info icon with the reason, and a restore action.
     */
    private fun setRemovedUser(holder: UserListViewHolder, user: User) {
        val context = holder.itemView.context
        with(holder) {
            if (userRole == UserRole.MEMBER) {
                tvCalories.show()
                tvCalories.text = (user.numberOfCaloriesBurnt).formattedCalorie()
            } else tvCalories.hide()
            tvActivitiesDone.show()
            val activitiesDone =
                "${context.getString(R.string.text_activities_done)}: ${user.numberOfActivitiesDone ?: 0}"
            tvActivitiesDone.text = activitiesDone

            val addedDate = "${context.getString(R.string.text_added_on)} ${
                user.approvedAt.fullDateWithDayFromUtc()
            }"
            tvFirstDate.text = addedDate
            tvSecondDate.show()
            val removedDate = "${context.getString(R.string.text_removed_on)} ${
                user.updatedAt.fullDateWithDayFromUtc()
            }"
            tvSecondDate.text = removedDate
            ivInfo.show()
            // The message is built at bind time; when removalComment is null the "not specified"
            // string is used in its place.
            val message = "${context.getString(R.string.text_reason_to_remove)}\n\n${
                user.removalComment ?: context.getString(R.string.text_removal_reason_not_specified)
            }"
            ivInfo.setOnClickListener {
                showMessage(context, message)
            }
            tvRestoreOrRemove.show()
            tvRestoreOrRemove.setText(R.string.text_restore)
            tvRestoreOrRemove.setOnClickListener {
                mListener?.onRestoreClicked(user)
            }
            btnApprove.hide()
            btnReject.hide()
        }
    }

    /**
     * Rejected row: request date from createdAt, rejection date from updatedAt and an info icon
     * with the reason, with no counters and no action buttons.
     */
    private fun setRejectedUser(holder: UserListViewHolder, user: User) {
        val context = holder.itemView.context
        with(holder) {
            tvCalories.hide()
            tvActivitiesDone.hide()
            val requestedDate = "${context.getString(R.string.text_requested_on)} ${
                user.createdAt.fullDateWithDayFromUtc()
            }"
            tvFirstDate.text = requestedDate
            tvSecondDate.show()
            val rejectedDate = "${context.getString(R.string.text_rejected_on)} ${
                user.updatedAt.fullDateWithDayFromUtc()
            }"
            tvSecondDate.text = rejectedDate
            ivInfo.show()
            // When rejectionComment is null the "not specified" string is used, in the same way as
            // for removed rows.
            val message = "${context.getString(R.string.text_reason_to_reject)}\n\n${
                user.rejectionComment ?: context.getString(R.string.text_rejected_reason_not_specified)
            }"
            ivInfo.setOnClickListener {
                showMessage(context, message)
            }
            tvRestoreOrRemove.hide()
            btnApprove.hide()
            btnReject.hide()
        }
    }

    override fun getItemCount(): Int {
        return mUserList.size
    }

    /**
     * Dismissing a dialog that is still showing before opening a new one means quick taps on
     * several info icons leave one dialog on screen; the OK button has no listener of its own.
     */
    private fun showMessage(mContext: Context, message: String) {
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog?.dismiss()
        }

        mDialog = SingleButtonDialog.SingleButtonDialogBuilder(mContext)
            .setMessage(message)
            .setPositiveListener(R.string.text_ok, null)
            .setCancelable(true)
            .show()

    }

    /**
     * notifyDataSetChanged rebinds every visible row; use it for a full replacement, not for small
     * changes.
     */
    fun setData(userList: ArrayList<User>) {
        mUserList = userList
        notifyDataSetChanged()
    }

    /**
     * New rows start at the current end: with 10 rows and 5 new users the call is
     * notifyItemRangeInserted(10, 5). Duplicates are not filtered out.
     */
    fun insertData(users: ArrayList<User>) {
        val pos = mUserList.size
        mUserList.addAll(users)
        notifyItemRangeInserted(pos, users.size)
    }

    fun setListener(listener: UserListAdapterCallback) {
        mListener = listener
    }

    /**
     * indexOf relies on User equality and removes only the first match; a user not in the list
     * gives -1, which fails the range check, so nothing changes.
     */
    fun itemRemoved(user: User) {
        val position = mUserList.indexOf(user)
        val itemCount = itemCount
        if (position in 0 until itemCount) {
            mUserList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Shared holder for every non-invited status; each view is looked up once when the holder is
     * constructed.
     */
    class UserListViewHolder(root: View) :
        RecyclerView.ViewHolder(root) {

        val ivUserImage: ImageView = root.findViewById(R.id.ivUserImage)
        val ivInfo: ImageView = root.findViewById(R.id.ivInfo)
        val tvName: TextView = root.findViewById(R.id.tvName)
        val tvSpecialization: TextView = root.findViewById(R.id.tvSpecialization)
        val tvFirstDate: TextView = root.findViewById(R.id.tvFirstDate)
        val tvSecondDate: TextView = root.findViewById(R.id.tvSecondDate)
        val tvRestoreOrRemove: TextView = root.findViewById(R.id.tvRestoreOrRemove)
        val tvActivitiesDone: TextView = root.findViewById(R.id.tvActivitiesDone)
        val tvCalories: TextView = root.findViewById(R.id.tvCalories)
        val btnApprove: Button = root.findViewById(R.id.btnApprove)
        val btnReject: Button = root.findViewById(R.id.btnReject)

        init {
            // Calories icon is set in code with a fixed size
            val context = root.context
            // The two dimension resources are truncated to whole pixels, and setCompoundDrawables
            // draws the drawable on the left using the bounds it already has.
            val drawable = Utility.getDrawable(
                context,
                R.drawable.ic_calories,
                context.resources.getDimension(R.dimen.dimen_18dp).toInt(),
                context.resources.getDimension(R.dimen.dimen_14dp).toInt()
            )
            tvCalories.setCompoundDrawables(drawable, null, null, null)
        }
    }

    /**
     * Invited rows show only the email and an invitation date with time, read from timestamp.
     */
    class InvitedUserViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        private val tvEmail: TextView = root.findViewById(R.id.tvEmail)
        private val tvInvitedDate: TextView = root.findViewById(R.id.tvInvitedDate)

        /**
         * Called for each bind of an invited row; both text views are overwritten, so nothing is
         * left over from a recycled row.
         */
        fun setData(user: User) {
            tvEmail.text = user.email
            val date =
                "${tvInvitedDate.context.getString(R.string.text_invited_on)} ${
                    user.timestamp.fullDateWithDayWithTimeFromUtc()
                }"
            tvInvitedDate.text = date
        }
    }

    /**
     * Implemented by the host screen to handle row actions; the adapter passes the bound user and
     * does not change its own list on a click, so updating rows is left to setData, insertData or
     * itemRemoved.
     */
    interface UserListAdapterCallback {
        fun onApproveClicked(user: User)
        fun onRejectClicked(user: User)
        fun onRemoveClicked(user: User)
        fun onRestoreClicked(user: User)
    }
}
