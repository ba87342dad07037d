/*
 * Stand-in for the IVS broadcast native core (libbroadcastcore) behind BroadcastSession, which is
 * not served for this host: a live handle from instantiate until release, the host's devices as
 * input sources (a CameraSource for a camera, an AudioSource for a microphone), and the connection
 * states the core reports to the session's listener on the main thread: CONNECTING on start,
 * CONNECTED once the connection would be up (CONNECT_MS later), DISCONNECTED on stop. Nothing is
 * encoded or sent.
 */
package stubs.broadcast;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.amazonaws.ivs.broadcast.AudioSource;
import com.amazonaws.ivs.broadcast.BroadcastConfiguration;
import com.amazonaws.ivs.broadcast.BroadcastSession;
import com.amazonaws.ivs.broadcast.CameraSource;
import com.amazonaws.ivs.broadcast.Device;

import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Fakes the session lifecycle with a counter and main-thread posts; instantiate ignores the
 * configuration, package name and log level it is given.
 */
@Implements(BroadcastSession.class)
public class ShadowBroadcastSession {
    private static final long CONNECT_MS = 300;
    private static final AtomicLong lastHandle = new AtomicLong();

    @RealObject
    private BroadcastSession session;
    private volatile boolean started;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable connected = () -> report(BroadcastSession.State.CONNECTED);

    @Implementation
    protected long instantiate(Context context, String packageName, BroadcastConfiguration config, String logLevel) {
        return lastHandle.incrementAndGet();
    }

    /** The session sets its handle to 0 once released. */
    @Implementation
    protected boolean isReady(long handle) {
        return handle != 0;
    }

    @Implementation
    protected void startImpl(long handle, String endpoint, String streamKey) {
        started = true;
        report(BroadcastSession.State.CONNECTING);
        main.postDelayed(connected, CONNECT_MS);
    }

    @Implementation
    protected void stopImpl(long handle) {
        if (!started) return;
        started = false;
        main.removeCallbacks(connected);
        report(BroadcastSession.State.DISCONNECTED);
    }

    @Implementation
    protected Device attachDeviceImpl(long handle, Device.Descriptor descriptor, Context context, boolean autoOpen) {
        if (descriptor.type == Device.Descriptor.DeviceType.MICROPHONE) {
            return ReflectionHelpers.callConstructor(AudioSource.class,
                    from(Device.Descriptor.class, descriptor), from(String.class, descriptor.urn), from(long.class, handle));
        }
        SurfaceTexture input = new SurfaceTexture(false);
        return ReflectionHelpers.callConstructor(CameraSource.class,
                from(Device.Descriptor.class, descriptor), from(Context.class, context), from(Surface.class, new Surface(input)),
                from(SurfaceTexture.class, input), from(String.class, descriptor.urn), from(long.class, handle));
    }

    private void report(BroadcastSession.State state) {
        main.post(() -> {
            BroadcastSession.Listener listener = ReflectionHelpers.getField(session, "listener");
            if (listener != null) listener.onStateChanged(state);
        });
    }
}
