package com.dranorex.fitness.coach

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.dranorex.fitness.coach.data.entity.UserData
import com.dranorex.fitness.coach.di.application.AppModule
import com.google.android.gms.common.ConnectionResult
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import com.google.android.gms.common.GoogleApiAvailability
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stubs.backend.Backend

/**
 * The host's part: a device whose Play services are up to date.
 */
@Implements(GoogleApiAvailability::class)
class HostPlayServices {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}

/**
 * The host's part: as on a device, a capture session opened without a handler reports to the
 * calling thread's looper (Robolectric's camera wants one given).
 */
@Implements(value = android.hardware.camera2.impl.CameraDeviceImpl::class, isInAndroidSdk = false)
class HostCameraDevice : org.robolectric.shadows.ShadowCameraDeviceImpl() {
    @Implementation
    override fun createCaptureSession(outputs: List<android.view.Surface>, callback: android.hardware.camera2.CameraCaptureSession.StateCallback, handler: android.os.Handler?) =
        super.createCaptureSession(outputs, callback, handler ?: android.os.Handler(Looper.myLooper()!!))
}

/**
 * Runs the app under Robolectric against a fresh stand-in backend (stubs/server) on a loopback
 * port, pointed at through the coach.api.url setting. Views draw real pixels, as on a device.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [HostPlayServices::class, HostCameraDevice::class, stubs.broadcast.ShadowDeviceDescriptor::class, stubs.broadcast.ShadowBroadcastSession::class,
    stubs.broadcast.ShadowSurfaceSource::class])
abstract class AppTest {
    lateinit var backend: Backend

    @Before
    fun startBackend() {
        // One port for the whole run: the app keeps its server URL in statics, as it would on a
        // device, where the URL changes only with a restart.
        backend = Backend().start(System.getProperty(PORT_PROPERTY)?.toInt() ?: 0)
        System.setProperty(PORT_PROPERTY, backend.port.toString())
        System.setProperty("coach.api.url", backend.baseUrl)
        io.socket.client.IO.setDefaultOkHttpWebSocketFactory(sockets)
    }

    /** This test's socket connections: closed after it, so none reconnects into the next test's backend. */
    private val sockets = okhttp3.OkHttpClient()

    @After
    fun stopBackend() {
        backend.stop()
        // as a process restart would: sockets of this run do not carry over to the next test
        sockets.dispatcher().cancelAll()
        sockets.dispatcher().executorService().shutdown()
        (io.socket.client.IO::class.java.getDeclaredField("managers").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // nor do its screens: a theme set in the next test does not recreate them
        (androidx.appcompat.app.AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        System.clearProperty("coach.api.url")
    }

    /**
     * Runs the main looper until the condition holds, letting network and database threads answer;
     * the looper's clock moves on with the real one, so delayed work runs as it would on a device.
     * Once it holds, what was posted to the main thread before that is run too, as a person's next
     * step comes after it.
     */
    fun waitUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS))
            if (condition()) return shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting; requests: ${backend.requests.map { it.first }}")
            Thread.sleep(STEP_MS)
        }
    }

    val userDao get() = AppModule(RuntimeEnvironment.getApplication()).getDatabase().getUserDataDao()

    /** A coach signed in before: the user data stored as the app stores it after sign-in. */
    fun storeSession(email: String, studioId: String? = null): UserData {
        val user = Gson().fromJson(backend.signIn(email), UserData::class.java)
        runBlocking(Dispatchers.IO) { userDao.insert(user) }
        user.gyms?.find { it.gym_id == studioId }?.let { com.dranorex.fitness.coach.config.Config.saveSelectedGym(it); com.dranorex.fitness.coach.config.Config.saveGymCount(user.gyms!!.size) }
        return user
    }

    fun requested(path: String) = backend.requests.any { it.first == path }

    /** Waits until the screen starts another one and returns that intent. */
    fun nextStarted(screen: Activity): Intent {
        var next: Intent? = null
        waitUntil { next = shadowOf(screen).nextStartedActivity; next != null }
        return next!!
    }

    /** Launches the activity, then waits until it starts another screen and returns that intent. */
    fun <A : Activity> launchAndFollow(activity: Class<A>, intent: Intent? = null): Intent {
        val controller = if (intent == null) Robolectric.buildActivity(activity) else Robolectric.buildActivity(activity, intent)
        return nextStarted(controller.setup().get())
    }

    /** Another coach's phone: a call to the stand-in made with that coach's own sign-in. */
    fun callAs(email: String, path: String, vararg params: Pair<String, String>) {
        val token = backend.signIn(email).get("access_token").asString
        val form = okhttp3.FormBody.Builder().apply { params.forEach { (key, value) -> add(key, value) } }.build()
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(backend.baseUrl + path).header("Authorization", "Bearer $token")
            .post(form).build()).execute().close()
    }

    /** The texts a person sees on the screen, in layout order. */
    fun visibleTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() } ?: view.hint?.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The owner's studio picker (phone or TV) with its second studio tapped. */
    fun <A : Activity> pickSecondStudio(picker: Class<A>): A {
        storeSession("olivia.owner@coach.example")
        val screen = Robolectric.buildActivity(picker).setup().get()
        val list = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvGymList)
        waitUntil { list.childCount == 2 }
        // each tile shows its studio's own logo: told apart from the other one and from the placeholder
        val placeholder = colourOf(ContextCompat.getDrawable(screen, R.drawable.ic_gym_placeholder))
        waitUntil { items(list).map { colourShown(it.findViewById(R.id.ivStudio)) }.let { it.none { c -> c == null || c == placeholder } && it.distinct().size == 2 } }
        items(list)[1].performClick()
        return screen
    }

    /** The colour in the middle of a picture drawn at this size, or null where there is none or it is transparent. */
    fun colourOf(picture: android.graphics.drawable.Drawable?, width: Int = 8, height: Int = 8): Int? =
        picture?.toBitmap(width, height)?.getPixel(width / 2, height / 2)?.takeIf { android.graphics.Color.alpha(it) > 0 }

    /** The colour in the middle of the picture an image view shows, or null while it shows none. */
    fun colourShown(image: ImageView): Int? = colourOf(image.drawable)

    /**
     * How well the text reads: the contrast of its colour with the nearest background drawn behind it
     * (its own, a parent's or its window's). 3 is the least for a word that a person must read.
     */
    fun contrastOf(text: TextView): Double = androidx.core.graphics.ColorUtils.calculateContrast(text.currentTextColor, generateSequence<View>(text) { it.parent as? View }
        .firstNotNullOf { backgroundOf(it) })

    /** The colour in the middle of the view's background, drawn at the view's size, or null where it has none. */
    fun backgroundOf(view: View): Int? = colourOf(view.background, view.width, view.height)

    /** The view as it draws itself, at its size. */
    fun drawn(view: View): android.graphics.Bitmap = android.graphics.Bitmap.createBitmap(view.width, view.height, android.graphics.Bitmap.Config.ARGB_8888)
        .also { view.draw(android.graphics.Canvas(it)) }

    /** Whether the view draws a word on itself: white text, as a tappable icon's label. */
    fun showsAWord(view: View): Boolean = drawn(view).let { b -> (0 until b.width * b.height).count { android.graphics.Color.luminance(b.getPixel(it % b.width, it / b.width)) > 0.7f } > 10 }

    /** The day theme, as a coach switches to it in the settings; the app starts in the night one. */
    fun dayTheme() = androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO)

    /** Waits until the image view, laid out with a size, draws a picture: its own or its placeholder art. */
    fun waitForPicture(image: ImageView) = waitUntil { image.width > 0 && image.height > 0 && colourShown(image) != null }

    /** The item views the list shows, after its layout. */
    fun items(list: androidx.recyclerview.widget.RecyclerView): List<View> {
        waitUntil { true }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    companion object {
        const val STEP_MS = 20L
        const val PORT_PROPERTY = "coach.stub.port"
    }
}
