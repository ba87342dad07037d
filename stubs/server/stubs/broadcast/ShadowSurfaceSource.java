/*
 * Stand-in for the IVS broadcast native core (libbroadcastcore) behind an image source, which is
 * not served for this host: the source's preview is a view of its own texture; no frame is drawn.
 */
package stubs.broadcast;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.amazonaws.ivs.broadcast.ImagePreviewView;
import com.amazonaws.ivs.broadcast.SurfaceSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Width, height and aspect are ignored; each call returns a preview on a new texture.
 */
@Implements(SurfaceSource.class)
public class ShadowSurfaceSource {

    @Implementation
    protected ImagePreviewView getPreview(long handle, Context context, float width, float height, int aspect) {
        return ReflectionHelpers.callConstructor(ImagePreviewView.class,
                from(Context.class, context), from(SurfaceTexture.class, new SurfaceTexture(false)), from(long.class, handle));
    }
}
