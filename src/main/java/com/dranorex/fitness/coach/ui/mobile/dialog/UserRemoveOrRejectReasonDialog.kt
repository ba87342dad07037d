/*
 * Shows a dialog that asks for a reason to reject or remove a user. It displays the user's
 * picture, name and specialisations above a comment field. The submit button is enabled only once
 * the trimmed comment is longer than three characters. The linked status chooses both the title
 * and which callback receives the trimmed reason. The dialog is kept in mDialog, and each show()
 * first dismisses any one still showing. Submitting for the reject or remove status does not close
 * the dialog itself.
 */
package com.dranorex.fitness.coach.ui.mobile.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.constant.LinkedStatus
import com.dranorex.fitness.coach.data.entity.user.User
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.loadProfilePic
import com.dranorex.fitness.coach.extention.onChange
import com.dranorex.fitness.coach.extention.show

class UserRemoveOrRejectReasonDialog(private val context: Context) {

    /**
     * Holds the latest dialog so that dismissDialog() and the next show() can close it.
     */
    private var mDialog: Dialog? = null

    fun show(user: User, linkedStatus: LinkedStatus, mUserRemoveOrRejectReasonDialogCallback: UserRemoveOrRejectReasonDialogCallback) {

        dismissDialog()

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_reject_or_remove_user, null)
        val builder = AlertDialog.Builder(context)
        builder.setView(view)

        val ivUserImage = view.findViewById<ImageView>(R.id.ivUserImage)
        ivUserImage.loadProfilePic(user.profilePicThumb)

        val tvName = view.findViewById<TextView>(R.id.tvName)
        tvName.text = user.getUserName()

        val tvSpecialization = view.findViewById<TextView>(R.id.tvSpecialization)

        // Null specialisations become an empty string, which hides the view; ["Yoga","Pilates"]
        // shows as "Yoga, Pilates".
        val spec = user.specialisations?.joinToString(", ") ?: ""

        if (spec.isNullOrEmpty()) {
            tvSpecialization.hide()
        }
        else {
            tvSpecialization.show()
            tvSpecialization.text = spec
        }

        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)

        when (linkedStatus) {
            LinkedStatus.REJECTED -> {
                tvTitle.setText(R.string.text_rejection_reason)
            }
            LinkedStatus.REMOVED -> {
                tvTitle.setText(R.string.text_reason_for_removing)
            }
            else -> {
                // Any other status gets an empty title.
                tvTitle.text = ""
            }
        }

        val tvCommentLengthCount: TextView = view.findViewById(R.id.tvCommentLengthCount)

        val etComment = view.findViewById<EditText>(R.id.etComment)
        etComment.imeOptions = EditorInfo.IME_ACTION_DONE
        etComment.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)

        val btnSubmit = view.findViewById<Button>(R.id.btnSubmit)

        etComment.onChange {
            // The button needs a trimmed length above 3, so "abcd" enables it while " abc " does
            // not. The counter shows the untrimmed length, so " abc " gives "5/200".
            btnSubmit.isEnabled = it.trim().length > 3
            tvCommentLengthCount.text = it.length.toString() + "/200"
        }

        builder.setCancelable(true)

        view.findViewById<View>(R.id.ivClose).setOnClickListener {
            dismissDialog()
        }

        btnSubmit.setOnClickListener {

            // Trimmed the same way as in the check that enables the button.
            val comment = etComment.text.toString().trim()


            // For reject and remove, only the callback runs and the dialog stays open unless
            // something calls dismissDialog(). Any other status just closes it.
            when (linkedStatus) {
                LinkedStatus.REJECTED -> {
                    mUserRemoveOrRejectReasonDialogCallback.onRejectUserReasonSubmit(comment, user)
                }
                LinkedStatus.REMOVED -> {
                    mUserRemoveOrRejectReasonDialogCallback.onRemoveUserReasonSubmit(comment, user)
                }
                else -> dismissDialog()
            }
        }

        mDialog = builder.create()
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        mDialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        mDialog?.setCanceledOnTouchOutside(true)
        mDialog?.show()
    }

    fun dismissDialog() {
        // Only a showing dialog is dismissed; with no dialog, or one already hidden, nothing
        // happens.
        if (null != mDialog && mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
    }


    interface UserRemoveOrRejectReasonDialogCallback {
        fun onRejectUserReasonSubmit(reason: String, user: User)
        fun onRemoveUserReasonSubmit(reason: String, user: User)
    }
}
