/*
 * Shows a titled single-choice list in an AlertDialog, with the previously chosen value checked,
 * and reports a new pick or a cancel through the optional callback. Tapping any item closes the
 * dialog at once. Tapping the item that was already checked closes it without calling back.
 */
package com.dranorex.fitness.coach.ui.mobile.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import com.dranorex.fitness.coach.R

class SingleChoiceItemDialog(
    private val mContext: Context?,
    private val mOnSingleChoiceItemsCallback: OnSingleChoiceItemsCallback?
) {

    fun show(title: String, previousSelectedValue: String?, items: Array<String>): Dialog? {

        // With no context, no dialog is built and null is returned.
        val context = mContext ?:return null

        val builder = AlertDialog.Builder(context, R.style.dialog_theme_single_choice_item)
        builder.setTitle(title)

        // This is -1 when previousSelectedValue is null or not in items, so no item starts
        // checked; items ["A","B"] with "B" gives 1.
        val lastSelectedPosition = items.indexOf(previousSelectedValue)

        builder.setSingleChoiceItems(items, lastSelectedPosition) { dialog, which ->
            when {
                which < 0 || which >= items.size -> {
                }
                else -> {
                    dialog.dismiss()
                    // Re-tapping the already checked item fires no callback.
                    if (lastSelectedPosition != which) {
                        mOnSingleChoiceItemsCallback?.onValueSelect(which, items[which])
                    }
                }
            }
        }

        builder.setNegativeButton(R.string.text_cancel) { dialog, _ ->
            dialog.dismiss()
            mOnSingleChoiceItemsCallback?.onCancelClick()
        }

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        return dialog
    }

    interface OnSingleChoiceItemsCallback {
        fun onValueSelect(value: Int, text: String)
        fun onCancelClick()
    }
}
