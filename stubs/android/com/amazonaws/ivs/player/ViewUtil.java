/*
 * Stand-in for the IVS player's ViewUtil, which the served ivs-player 1.16.0 does not hold: only
 * the member this app calls.
 */
package com.amazonaws.ivs.player;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtil {
    private ViewUtil() {
    }

    /**
     * Sizes the view to the largest box with the video's aspect ratio that fits its parent.
     */
    public static void setLayoutParams(View view, int videoWidth, int videoHeight) {
        View parent = (View) view.getParent();
        if (parent == null || videoWidth <= 0 || videoHeight <= 0) return;
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (parentWidth * videoHeight > parentHeight * videoWidth) {
            params.height = parentHeight;
            params.width = parentHeight * videoWidth / videoHeight;
        } else {
            params.width = parentWidth;
            params.height = parentWidth * videoHeight / videoWidth;
        }
        view.setLayoutParams(params);
    }
}
