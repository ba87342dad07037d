/*
 * Shows a titled multi-select list built from MultipleChoiceItem entries and reports the result to
 * the callback. show() copies each item's isSelected into a BooleanArray that the checkboxes edit.
 * Only when OK is pressed does createSelectedItemsList write those flags back into the same items
 * and build a comma-joined label string. Cancel calls onCancelClick without touching the items,
 * and a touch outside closes the dialog with no callback. MultipleChoiceItem is Parcelable so the
 * selection state can travel through a Parcel.
 */
package com.dranorex.fitness.coach.ui.mobile.dialog

import android.app.Dialog
import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.appcompat.app.AlertDialog

import com.dranorex.fitness.coach.R

class MultipleChoiceItemDialog(private val mContext: Context?, private val mMultipleChoiceItemsCallback: MultipleChoiceItemsCallback?) {

    interface MultipleChoiceItemsCallback {
        fun onValueSelect(multipleChoiceItems: ArrayList<MultipleChoiceItem>, stringFormat: String)
        fun onCancelClick()
    }

    fun show(title: String, multipleChoiceItems: ArrayList<MultipleChoiceItem>, isForRequired: Boolean): Dialog? {
        // Without a context no dialog is built and null is returned, so callers get nothing to
        // dismiss.
        if (mContext == null) {
            return null
        }
        val builder = AlertDialog.Builder(mContext, R.style.dialog_theme_mulitple_choice_item)
        builder.setTitle(title)
        val checkedItems = BooleanArray(multipleChoiceItems.size)
        val multipleChoiceItemCharSequence = Array(multipleChoiceItems.size) { "" }
        multipleChoiceItems.forEachIndexed { index, multipleChoiceItem ->
            checkedItems[index] = multipleChoiceItem.isSelected
            multipleChoiceItemCharSequence[index] = multipleChoiceItem.item
        }

        // Only the working array changes while the dialog is open; the items keep their old state
        // until OK.
        builder.setMultiChoiceItems(multipleChoiceItemCharSequence, checkedItems) { _, which, isChecked ->
            checkedItems[which] = isChecked
        }
        builder.setPositiveButton(R.string.text_ok) { dialog, _ ->
            dialog.dismiss()
            val selectedStringFormat = createSelectedItemsList(checkedItems, multipleChoiceItems, isForRequired)
            mMultipleChoiceItemsCallback?.onValueSelect(selectedStringFormat.first, selectedStringFormat.second)
        }
        builder.setNegativeButton(R.string.text_cancel) { dialog, _ ->
            dialog.dismiss()
            mMultipleChoiceItemsCallback?.onCancelClick()
        }

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        return dialog
    }

    /**
     * Mutates the passed list in place and returns it with the label text. With items A, B, C
     * checked true, false, true, the string is "A, C"; A and C get isRequired set to isForRequired
     * and B gets null. With nothing checked the string is empty.
     */
    private fun createSelectedItemsList(checkItems: BooleanArray, multipleChoiceItems: ArrayList<MultipleChoiceItem>, isForRequired: Boolean): Pair<ArrayList<MultipleChoiceItem>, String> {
        val selectedValuesBuilder = StringBuilder()
        multipleChoiceItems.forEachIndexed { index, multipleChoiceItem ->
            multipleChoiceItem.isSelected = checkItems[index]
            if (multipleChoiceItem.isSelected) {
                multipleChoiceItem.isRequired = isForRequired
                if (selectedValuesBuilder.isEmpty()) {
                    selectedValuesBuilder.append(multipleChoiceItem.item)
                } else {
                    selectedValuesBuilder.append(", ").append(multipleChoiceItem.item)
                }
            } else {
                multipleChoiceItem.isRequired = null
            }
        }
        return Pair(multipleChoiceItems, selectedValuesBuilder.toString().trim())
    }


    data class MultipleChoiceItem(
            val item: String,
            var isSelected: Boolean = false,
            var isRequired: Boolean? = null) :
            Parcelable {
        /**
         * Reads the label, then the selection flag as a nonzero int, then an int marker. A nonzero
         * marker is followed by the isRequired value; a zero marker yields null. readString()!!
         * throws if no label string was read.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(item)
            parcel.writeInt(if (isSelected) 1 else 0)
            // A non-null isRequired is preceded by a 1 marker; when it is null no marker is
            // written here and false is written as the value.
            val isRequiredBool = isRequired?.let {
                parcel.writeInt(1)
                it
            } ?: run {
                false
            }
            parcel.writeInt(if (isRequiredBool) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<MultipleChoiceItem> {
                override fun createFromParcel(parcel: Parcel): MultipleChoiceItem {
                    return MultipleChoiceItem(parcel)
                }

                override fun newArray(size: Int): Array<MultipleChoiceItem?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
