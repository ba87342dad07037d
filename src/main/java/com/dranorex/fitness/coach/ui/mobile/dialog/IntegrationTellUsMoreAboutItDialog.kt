/*
 * Shows a dialog where the user types a free-text comment and submits it through a callback.
 * show() builds the view and wires a text listener that enables the submit button and updates a
 * character counter. It keeps the created dialog in mDialog so dismissDialog() can close it later,
 * and each show() first closes any dialog still held there. Submitting only hands the trimmed text
 * to the callback and leaves the dialog open.
 */
package com.dranorex.fitness.coach.ui.mobile.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.extention.onChange

class IntegrationTellUsMoreAboutItDialog(private val context: Context) {
    private var mDialog: Dialog? = null

    interface IntegrationTellUsMoreAboutItDialogCallback {
        fun onSubmitIntegrationTellUsMoreAboutItClicked(input: String)
    }

    fun show(mIntegrationTellUsMoreAboutItDialogCallback: IntegrationTellUsMoreAboutItDialogCallback) {
        dismissDialog()

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_integration_tell_us_more_about_it, null)
        val builder = AlertDialog.Builder(context)
        builder.setView(view)
        val tvCommentLengthCount = view.findViewById<TextView>(R.id.tvCommentLengthCount)
        val etComment = view.findViewById<EditText>(R.id.etComment)
        etComment.imeOptions = EditorInfo.IME_ACTION_DONE
        etComment.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)

        val btnSubmit = view.findViewById<Button>(R.id.btnSubmit)

        etComment.onChange {
            // Needs at least four characters after trimming, so "  abc " (trimmed length 3) leaves
            // the button disabled while "abcd" enables it.
            btnSubmit.isEnabled = it.trim().length > 3
            // Counts the untrimmed length against the 400 shown in the counter, so surrounding
            // spaces are counted here even though they are not submitted.
            tvCommentLengthCount.text = "${it.length}/400"
        }

        builder.setCancelable(true)
        val dialogClose = view.findViewById<View>(R.id.tvDismiss)
        dialogClose.setOnClickListener {
            dismissDialog()
        }

        btnSubmit.setOnClickListener {
            val comment = etComment.text.toString().trim()

            mIntegrationTellUsMoreAboutItDialogCallback.onSubmitIntegrationTellUsMoreAboutItClicked(comment)
        }
        mDialog = builder.create()
        mDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The back key can still cancel because the builder is cancelable, but touches outside the
        // dialog do not close it.
        mDialog?.setCanceledOnTouchOutside(false)
        mDialog?.show()
    }

    fun dismissDialog() {
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog?.dismiss()
        }
    }
}
