/*
 * Stand-in for part of the IVS broadcast SDK (com.amazonaws:ivs-broadcast), which no registry here
 * serves: the Java types that the first commit's com.amazonaws.ivs.broadcast classes call but do
 * not hold, written from those callers.
 * A reference-counted hold on the platform's MediaProjection: each retain() needs a release(),
 * and the projection stops with the last one.
 */
package com.amazonaws.ivs.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

class MediaProjection {
    private final android.media.projection.MediaProjection projection;
    private int references = 1;

    MediaProjection(android.media.projection.MediaProjection projection) {
        this.projection = projection;
    }

    MediaProjection(Intent permissionData, Context context) {
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        this.projection = manager.getMediaProjection(Activity.RESULT_OK, permissionData);
    }

    android.media.projection.MediaProjection getProjection() {
        return projection;
    }

    synchronized MediaProjection retain() {
        references++;
        return this;
    }

    synchronized void release() {
        if (--references == 0 && projection != null) projection.stop();
    }
}
