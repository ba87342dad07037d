/*
 * Stand-in for part of the IVS broadcast SDK (com.amazonaws:ivs-broadcast), which no registry here
 * serves: the Java types that the first commit's com.amazonaws.ivs.broadcast classes call but do
 * not hold, written from those callers.
 * The foreground service that screen capture runs in: binding it gives the session its context
 * and puts the service in the foreground with the session's notification.
 */
package com.amazonaws.ivs.broadcast;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class SystemCaptureService extends Service {
    private static final int NOTIFICATION_ID = 0x1F5;

    private final class CaptureBinder extends Binder implements ISystemCaptureService {
        @Override
        public Context getContext() {
            return SystemCaptureService.this;
        }

        @Override
        public void prepare(BroadcastSession session, Notification notification) {
            if (notification != null) startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new CaptureBinder();
    }
}
