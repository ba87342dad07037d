/*
 * Wraps a themed Dialog offering two share choices and a dismiss link. The content view is set in
 * init before initViews() looks up the buttons, and each choice calls its callback method before
 * closing the dialog. The companion show() builds and shows an instance in one call and returns it
 * so the caller can dismiss it later.
 */
package com.dranorex.fitness.coach.ui.mobile.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.TextView

import com.dranorex.fitness.coach.R

class ShareOptionDialog(context: Context, private val shareOptionDialogCallback: ShareOptionDialogCallback) {
    private val dialog: Dialog = Dialog(context, R.style.dialog_theme)

    init {
        dialog.setContentView(R.layout.dialog_share_option)
        initViews()
    }

    private fun initViews() {
        dialog.findViewById<Button>(R.id.btnShareLink).setOnClickListener {
            shareOptionDialogCallback.onShareLinkSelected()
            dismiss()
        }

        dialog.findViewById<Button>(R.id.btnShareInvite).setOnClickListener {
            shareOptionDialogCallback.onShareInviteSelected()
            dismiss()
        }

        dialog.findViewById<TextView>(R.id.tvDismiss).setOnClickListener {
            dismiss()
        }
    }

    fun show(): ShareOptionDialog {
        dialog.show()
        return this
    }

    fun dismiss() {
        // Guarded by isShowing, so calling it after a button has already closed the dialog does
        // nothing.
        if (dialog.isShowing) dialog.dismiss()
    }

    interface ShareOptionDialogCallback {
        fun onShareLinkSelected()
        fun onShareInviteSelected()
    }

    companion object {
        fun show(context: Context, shareOptionDialogCallback: ShareOptionDialogCallback): ShareOptionDialog {
            return ShareOptionDialog(context, shareOptionDialogCallback).show()
        }
    }
}
