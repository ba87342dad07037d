/*
 * Hides the soft keyboard when a touch ends outside the focused text field, for dialog fragments
 * that opt in. onCreateDialog builds a Dialog whose touch dispatch runs normally first. If
 * isHideKeyBoardOnOutSideTouch returns true and an EditText held focus, it checks where an
 * ACTION_UP landed and, if outside, hides the keyboard.
 */
package com.dranorex.fitness.coach.base.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                return if (isHideKeyBoardOnOutSideTouch()) {
                    // Focus is read before dispatch because the touch itself may move focus to
                    // another view.
                    val view = currentFocus
                    try {
                        val isSuccess = super.dispatchTouchEvent(ev)
                        if (view is EditText) {
                            // Hide the soft keyboard when a touch ends outside the focused view
                            val v = currentFocus
                            val location = IntArray(2)
                            v?.getLocationOnScreen(location)
                            // Maps screen coordinates into the view's parent space: rawX 500,
                            // on-screen x 100 and left 20 give x 420, compared against left and
                            // right.
                            val x = ev.rawX + v!!.left - location[0]
                            val y = ev.rawY + v.top - location[1]
                            if (ev.action == MotionEvent.ACTION_UP && (x < v.left || x >= v.right || y < v.top || y > v.bottom)) {
                                val activity = activity
                                if (activity != null) {
                                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                    window?.currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
                                }
                            }
                        }
                        isSuccess
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    }
                } else {
                    super.dispatchTouchEvent(ev)
                }
            }
        }
    }

    /**
     * Defaults to false, so subclasses must override it to enable hiding.
     */
    open fun isHideKeyBoardOnOutSideTouch(): Boolean {
        return false
    }

}
