/*
 * Builds a themed progress dialog from the dialog_progress layout that neither back press nor an
 * outside touch can cancel, shows it, and returns it for the caller to dismiss; the shorter
 * overloads funnel into the String one.
 */
package com.dranorex.fitness.coach.base.view;

import android.app.Dialog;
import android.content.Context;

import com.dranorex.fitness.coach.R;

public class ProgressDialog {
    public ProgressDialog() {
    }

    public Dialog show(Context context) {
        return this.show(context, (String) null);
    }

    public Dialog show(Context context, int resId) {
        return this.show(context, context.getString(resId));
    }

    public Dialog show(Context context, String message) {
        Dialog dialog = new Dialog(context, R.style.dialog_theme);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
