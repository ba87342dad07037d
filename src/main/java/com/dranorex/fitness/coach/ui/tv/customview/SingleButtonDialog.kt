/*
 * Wraps an Android Dialog that shows a message and one confirm button, and offers a builder to set
 * it up. The builder only stores values. Its build method creates the dialog, whose constructor
 * inflates the layout, binds the views, applies cancelability and wires the events, and then
 * copies in the message, the button label and the listener. Pressing the button dismisses the
 * dialog before the listener runs, and the button gets focus each time the dialog is shown.
 */
package com.dranorex.fitness.coach.ui.tv.customview

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.extention.setFocus

class SingleButtonDialog(
    private val context: Context,
    private val cancelable: Boolean,
) {
    private val dialog: Dialog = Dialog(context, R.style.dialog_theme)

    private lateinit var tvMessage: TextView
    private lateinit var btnOk: Button

    private var positiveListener: SingleButtonDialogListener? = null

    /**
     * Order matters here: the content view must be set before the views are looked up, and the
     * views must be bound before initEvents uses the lateinit button.
     */
    init {
        dialog.setContentView(R.layout.dialog_single_button)
        initViews()
        dialog.setCancelable(cancelable)
        initEvents()
    }

    /**
     * The label must be non-null, because the !! throws NullPointerException otherwise. A null
     * listener is allowed, and the button then only dismisses the dialog.
     */
    fun setPositive(positiveLabel: String?, listener: SingleButtonDialogListener?) {
        this.positiveListener = listener
        setPositiveLabel(positiveLabel!!)
    }

    fun show(): Dialog {
        dialog.show()
        return dialog
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun setMessage(message: String?) {
        tvMessage.text = message
    }

    private fun setPositiveLabel(positive: String) {
        btnOk.text = positive
    }

    private fun initViews() {
        tvMessage = dialog.findViewById(R.id.tvMessage)
        btnOk = dialog.findViewById(R.id.btnOk)
    }

    private fun initEvents() {
        // The dialog is dismissed first and the listener is notified after, so the listener runs
        // once the dismiss call has already been made.
        btnOk.setOnClickListener {
            dismiss()
            positiveListener?.onClick()
        }

        // Runs on every show, not only the first, so the button regains focus if the same dialog
        // is shown again.
        dialog.setOnShowListener {
            btnOk.setFocus()
        }
    }

    interface SingleButtonDialogListener {
        fun onClick()
    }

    class SingleButtonDialogBuilder(private val context: Context) {
        private var message: String? = null

        private var positiveListener: SingleButtonDialogListener? = null

        private var positiveLabel: String? = null

        private var negativeListener: SingleButtonDialogListener? = null

        private var negativeLabel: String? = null

        private var title: String? = null

        /**
         * Defaults to false, so the back key does not close the dialog unless setCancelable(true)
         * is called.
         */
        private var cancelable = false

        fun setMessage(
            messageResId: Int,
        ): SingleButtonDialogBuilder {
            message = context.getString(messageResId)
            return this
        }

        fun setMessage(message: String?): SingleButtonDialogBuilder {
            this.message = message
            return this
        }


        fun setCancelable(cancelable: Boolean): SingleButtonDialogBuilder {
            this.cancelable = cancelable
            return this
        }

        fun setPositiveListener(
            positiveLabelResId: Int,
            listener: SingleButtonDialogListener?,
        ): SingleButtonDialogBuilder {
            positiveListener = listener
            positiveLabel = context.getString(positiveLabelResId)
            return this
        }

        fun setPositiveListener(
            positiveLabel: String?,
            listener: SingleButtonDialogListener?,
        ): SingleButtonDialogBuilder {
            positiveListener = listener
            this.positiveLabel = positiveLabel
            return this
        }


        /**
         * Needs a positive label set through setPositiveListener first, or setPositive throws on
         * the null label. The message may stay null, which leaves the text empty.
         */
        fun build(): SingleButtonDialog {
            val singleButtonDialog = SingleButtonDialog(
                context, cancelable
            )

            singleButtonDialog.setMessage(message)
            singleButtonDialog.setPositive(positiveLabel, positiveListener)

            return singleButtonDialog
        }

        fun show(): Dialog {
            return build().show()
        }

    }
}
