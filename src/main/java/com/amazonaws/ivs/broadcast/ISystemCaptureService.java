/*
 * Contract for a capture service that supplies its Context and is prepared with a broadcast
 * session and a notification.
 */
package com.amazonaws.ivs.broadcast;

import android.app.Notification;
import android.content.Context;

import androidx.annotation.NonNull;

interface ISystemCaptureService {
    Context getContext();
    void prepare(@NonNull BroadcastSession session, Notification notification);
}
