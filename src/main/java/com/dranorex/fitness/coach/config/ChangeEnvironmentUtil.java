/*
 * Opens an environment picker after a quick burst of taps and restarts the app in the chosen mode.
 * Each onChangeEnvironmentClick bumps a tap counter and reschedules a one-second reset. The fifth
 * tap in a burst opens a single-choice dialog that lists every Config.AppMode. Picking a different
 * mode hands its name to the stored callback. onChangeEnvironmentSuccess then persists it through
 * Config, clears notifications, relaunches the launcher activity in a fresh task and ends the
 * process.
 */
package com.dranorex.fitness.coach.config;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import com.dranorex.fitness.coach.R;
import com.dranorex.fitness.coach.fcm.MyFirebaseMessagingService;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChangeEnvironmentUtil {

    private static final int RESET_COUNTER_FOR_OPEN_CHANGE_ENVIRONMENT_OPTION_TIME_OUT = 1000;
    private static final int THRESHOLD_LIMIT_TO_OPEN_CHANGE_ENVIRONMENT_OPTION = 5;
    private static final int EXIT_DELAY = 100;
    public static final String EXTRA_IS_ENVIRONMENT_CHANGED = "extra_is_environment_changed";

    /**
     * Held weakly so that this helper does not keep the context alive; each use reads it again.
     */
    private final WeakReference<Context> mWeakReference;
    private final Handler handler = new Handler();
    private Dialog changeEnvironmentDialog;
    private ChangeEnvironmentUtilCallback mChangeEnvironmentUtilCallback;

    private int lastSelectedEnvironmentPosition = -1;

    public ChangeEnvironmentUtil(Context context) {
        mWeakReference = new WeakReference<>(context);
    }

    public void onChangeEnvironmentClick(ChangeEnvironmentUtilCallback forChangeEnvironmentUtilCallback) {
        this.mChangeEnvironmentUtilCallback = forChangeEnvironmentUtilCallback;
        handler.removeCallbacks(mRunnable);
        handler.postDelayed(mRunnable, RESET_COUNTER_FOR_OPEN_CHANGE_ENVIRONMENT_OPTION_TIME_OUT);
        // The check is equality, so only the fifth tap opens the dialog. For example, taps at 0,
        // 400, 800, 1200 and 1600 ms each land within a second of the last, so the fifth one opens
        // it. A gap of more than 1000 ms resets the count.
        if (mCounter.incrementAndGet() == THRESHOLD_LIMIT_TO_OPEN_CHANGE_ENVIRONMENT_OPTION) {
            openChangeEnvironmentDialog();
        }
    }

    private void openChangeEnvironmentDialog() {
        if (changeEnvironmentDialog != null && changeEnvironmentDialog.isShowing()) {
            changeEnvironmentDialog.dismiss();
        }
        if (mWeakReference.get() == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(mWeakReference.get(), R.style.dialog_theme_single_choice_item);
        String[] list = new String[Config.AppMode.values().length];

        // Falls back to the first entry when the stored mode name matches no constant; the match
        // ignores case.
        lastSelectedEnvironmentPosition = 0;
        String currentAppModeName = Config.getCurrentAppModeName();
        int length = list.length;
        for (int i = 0; i < length; i++) {
            list[i] = Config.AppMode.values()[i].name();
            if (currentAppModeName.equalsIgnoreCase(list[i])) {
                lastSelectedEnvironmentPosition = i;
            }
        }

        builder.setTitle(R.string.text_app_will_restart);
        builder.setSingleChoiceItems(list, lastSelectedEnvironmentPosition, (d, position) -> {
            changeEnvironmentDialog.dismiss();
            // Choosing the current mode again only closes the dialog.
            if (lastSelectedEnvironmentPosition == position) {
                return;
            }
            ChangeEnvironmentUtilCallback forChangeEnvironmentUtilCallback = mChangeEnvironmentUtilCallback;
            if (forChangeEnvironmentUtilCallback != null) {
                forChangeEnvironmentUtilCallback.onGoForChangeEnvironment(list[position]);
            }
        });
        builder.setPositiveButton(R.string.text_cancel, (dialog1, which) -> changeEnvironmentDialog.dismiss());
        changeEnvironmentDialog = builder.create();
        changeEnvironmentDialog.setCanceledOnTouchOutside(false);
        changeEnvironmentDialog.show();
    }

    public void onChangeEnvironmentSuccess(String selectedModeName) {
        if (Config.saveAppModeName(selectedModeName)) {
            MyFirebaseMessagingService.Companion.clearNotification(mWeakReference.get());

            Intent intent = mWeakReference.get().getPackageManager().getLaunchIntentForPackage(mWeakReference.get().getPackageName());
            if (intent == null) return;
            // Clears the existing task so the launcher activity starts fresh, and carries the flag
            // that tells it the environment changed.
            Intent mainIntent = Intent.makeRestartActivityTask(intent.getComponent());
            mainIntent.putExtra(EXTRA_IS_ENVIRONMENT_CHANGED, true);
            mWeakReference.get().startActivity(mainIntent);

            // Ends the process so that nothing loaded under the old mode stays in memory.
            System.exit(0);

        }

    }

    private AtomicInteger mCounter = new AtomicInteger();

    // Resets the tap counter once taps stop coming within the time out
    private final Runnable mRunnable = () -> mCounter = new AtomicInteger();

    public interface ChangeEnvironmentUtilCallback {
        void onGoForChangeEnvironment(String selectedModeName);
    }

}
