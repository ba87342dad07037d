/*
 * Gathers logging and snackbar helpers behind static methods. The log methods pass through to
 * android.util.Log only when a compile-time flag allows it. The snackbar methods build a bar on
 * the current activity's content view, style it, show it and return it so the caller can dismiss
 * it later.
 */
package com.dranorex.fitness.coach.utill;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.dranorex.fitness.coach.R;
import com.dranorex.fitness.coach.base.view.BaseView;

public final class AppLog {
    /**
     * Because this constant is false, every log method below does nothing. Setting it to true
     * sends each call to android.util.Log with the same tag and message.
     */
    private static final boolean PRINT = false;

    private AppLog() {
    }

    public static void v(String tag, String msg) {
        if (PRINT) {
            Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (PRINT) {
            Log.w(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (PRINT) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (PRINT) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (PRINT) {
            Log.e(tag, msg);
        }
    }

    public static Snackbar showSnackBar(Context context, String msg) {
        // The context must be a FragmentActivity, or the cast throws ClassCastException. The bar
        // is anchored to the first child of the activity's content frame.
        Snackbar snackbar = Snackbar.make(((ViewGroup) ((FragmentActivity) context).findViewById(android.R.id.content)).getChildAt(0), msg, Snackbar.LENGTH_LONG);

        ViewGroup snackBarView = (ViewGroup) snackbar.getView();
        // An error bar gets a red background, white centered text and long duration.
        snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_FF0000));

        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
        return snackbar;
    }

    /**
     * This matches showSnackBar(Context, String) step for step, except that the background uses
     * the success colour.
     */
    public static Snackbar showSuccessSnackBar(Context context, String msg) {
        Snackbar snackbar = Snackbar.make(((ViewGroup) ((FragmentActivity) context).findViewById(android.R.id.content)).getChildAt(0), msg, Snackbar.LENGTH_LONG);

        ViewGroup snackBarView = (ViewGroup) snackbar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_55BA6B));

        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
        return snackbar;
    }

    /**
     * LENGTH_INDEFINITE keeps this bar up until it is dismissed or its retry action is tapped. A
     * null callback is tolerated: the tap then triggers nothing.
     */
    public static Snackbar showSnackBar(Context context, String msg, BaseView.OnErrorCallback onErrorCallback) {
        Snackbar snackbar = Snackbar
                .make(((ViewGroup) ((FragmentActivity) context).findViewById(android.R.id.content)).getChildAt(0), msg, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.text_retry, v -> {
                    if (onErrorCallback != null) {
                        onErrorCallback.onErrorClick();
                    }
                });
        // Only the action text is coloured here, so the bar keeps its default background and
        // message colour.
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.color_F22B5D));
        snackbar.show();
        return snackbar;
    }
}
