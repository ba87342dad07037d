/*
 * Wraps a plain Dialog built from the dialog_two_button layout, showing a message and up to two
 * text buttons, and adds a nested builder that collects the message, labels, listeners and
 * cancelable flag and applies them in build(). The constructor sets the layout and looks up its
 * views right away, so the setters can write to them immediately. setPositive and setNegative only
 * record which buttons exist. show() turns those flags into visibility and shows the separator
 * only when both buttons exist. Each button dismisses the dialog before calling its listener.
 */
package com.dranorex.fitness.coach.ui.mobile.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.show

class TwoButtonDialog(private val context: Context, private val cancelable: Boolean) {

    private var positiveListener: TwoButtonDialogListener? = null
    private var negativeListener: TwoButtonDialogListener? = null
    private lateinit var tvMessage: TextView
    private lateinit var tvYes: TextView
    private lateinit var tvNo: TextView
    private lateinit var separator: View
    /**
     * Set by setNegative and read only in show(); a button that was never set stays hidden.
     */
    private var negativeExist: Boolean = false
    private var positiveExist: Boolean = false
    private lateinit var rlParentLayout: View
    /**
     * Created with the object so that init can set its layout before the lateinit view fields are
     * read.
     */
    private val dialog: Dialog = Dialog(context, R.style.dialog_theme)
    private lateinit var llContentLayout: View

    init {
        // The content view must be set before initViews, because findViewById searches inside it.
        dialog.setContentView(R.layout.dialog_two_button)
        initViews()
        dialog.setCancelable(cancelable)
        initEvents()
    }

    fun setPositive(positiveLabel: String?, listener: TwoButtonDialogListener?) {
        // Returns early only when label and listener are both null, leaving the button hidden.
        // Whenever either one is given, the label must be non-null.
        if (listener == null && positiveLabel == null) {
            return
        }
        positiveListener = listener
        positiveExist = true
        setPositiveLabel(positiveLabel!!)
    }

    fun setNegative(negativeLabel: String?, listener: TwoButtonDialogListener?) {
        if (listener == null && negativeLabel == null) {
            return
        }
        negativeListener = listener
        negativeExist = true
        setNegativeLabel(negativeLabel!!)
    }

    /**
     * Visibility is decided here rather than in the setters, so setPositive and setNegative must
     * run before show() for their buttons to appear. Returns the same Dialog that it shows.
     */
    fun show(): Dialog {
        if (negativeExist) {
            tvNo.show()
        } else {
            tvNo.hide()
        }

        if (positiveExist) {
            tvYes.show()
        } else {
            tvYes.hide()
        }

        if (positiveExist && negativeExist) {
            separator.show()
        } else {
            separator.hide()
        }
        dialog.show()
        return dialog
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun setMessage(message: String?) {
        tvMessage.text = (message)
    }

    private fun setPositiveLabel(positive: String) {
        this.tvYes.text = positive
    }

    private fun setNegativeLabel(negative: String) {
        this.tvNo.text = negative
    }

    private fun initViews() {
        tvMessage = dialog.findViewById(R.id.tvMessage)
        tvYes = dialog.findViewById(R.id.tvYes)
        tvNo = dialog.findViewById(R.id.tvNo)
        separator = dialog.findViewById(R.id.separator)
        rlParentLayout = dialog.findViewById(R.id.rlParentLayout)
        llContentLayout = dialog.findViewById(R.id.llContentLayout)
    }

    private fun initEvents() {
        // Dismisses first, then notifies; with a null listener the tap only closes the dialog.
        tvYes.setOnClickListener {
            dismiss()
            if (positiveListener != null) {
                positiveListener!!.onClick()
            }
        }
        tvNo.setOnClickListener {
            dismiss()
            if (negativeListener != null) {
                negativeListener!!.onClick()
            }
        }
    }

    /**
     * Builder class for [TwoButtonDialog]
     */
    class TwoButtonDialogBuilder(private val context: Context) {
        private var title: String? = null
        private var message: String? = null
        private var positiveLabel: String? = null
        private var negativeLabel: String? = null
        private var positiveListener: TwoButtonDialogListener? = null
        private var negativeListener: TwoButtonDialogListener? = null
        /**
         * Defaults to false, so built dialogs are not cancelable unless setCancelable(true) is
         * called.
         */
        private var cancelable: Boolean = false

        /**
         * Resolves the string resource immediately with the builder's context.
         */
        fun setMessage(messageResId: Int): TwoButtonDialogBuilder {
            this.message = context.getString(messageResId)
            return this
        }

        fun setMessage(message: String?): TwoButtonDialogBuilder {
            this.message = message
            return this
        }

        fun setCancelable(cancelable: Boolean): TwoButtonDialogBuilder {
            this.cancelable = cancelable
            return this
        }

        fun setNegativeListener(
            negativeLabelResId: Int,
            listener: TwoButtonDialogListener?
        ): TwoButtonDialogBuilder {
            this.negativeListener = listener
            this.negativeLabel = context.getString(negativeLabelResId)
            return this
        }

        fun setNegativeListener(
            negativeLabel: String?,
            listener: TwoButtonDialogListener?
        ): TwoButtonDialogBuilder {
            this.negativeListener = listener
            this.negativeLabel = negativeLabel
            return this
        }

        fun setPositiveListener(
            positiveLabelResId: Int,
            listener: TwoButtonDialogListener?
        ): TwoButtonDialogBuilder {
            this.positiveListener = listener
            this.positiveLabel = context.getString(positiveLabelResId)
            return this
        }

        fun setPositiveListener(
            positiveLabel: String?,
            listener: TwoButtonDialogListener?
        ): TwoButtonDialogBuilder {
            this.positiveListener = listener
            this.positiveLabel = positiveLabel
            return this
        }

        /**
         * Applies the message, then the negative side, then the positive side. A side whose label
         * and listener are both null stays hidden.
         */
        fun build(): TwoButtonDialog {
            val dialog = TwoButtonDialog(context, cancelable)
            dialog.setMessage(message)
            dialog.setNegative(negativeLabel, negativeListener)
            dialog.setPositive(positiveLabel, positiveListener)
            return dialog
        }

        /**
         * Builds and shows in one call and returns the underlying Dialog.
         */
        fun show(): Dialog {
            return build().show()
        }
    }

    /**
     * Button click listener for [TwoButtonDialog]
     */
    fun interface TwoButtonDialogListener {
        /**
         * Called after the matching button has dismissed the dialog.
         */
        fun onClick()
    }
}
