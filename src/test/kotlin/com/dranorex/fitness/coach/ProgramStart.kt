/*
 * Takes the first screen from the package manager, then repeatedly builds the screen an intent
 * names and takes the next intent it starts within a quiet window, until a screen starts nothing.
 * The visible texts of that last screen, and of any dialog still showing, are then printed.
 */
package com.dranorex.fitness.coach

import android.app.Activity
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The start commands (README): runs a program from the manifest's launcher against the stand-in
 * backend, follows the screens it opens and prints the one it settles on with its texts.
 * Not a test: surefire runs it only when named (-Dtest=ProgramStart#mobile or #tv).
 */
class ProgramStart : AppTest() {

    @Test
    fun mobile() = start(Intent.CATEGORY_LAUNCHER)

    @Test
    fun tv() = start(Intent.CATEGORY_LEANBACK_LAUNCHER)

    private fun start(category: String) {
        val context = RuntimeEnvironment.getApplication()
        // For the phone launcher the package's launch intent is used; for any other category, or
        // when there is no launch intent, an ACTION_MAIN intent with that category is resolved and
        // pinned to the first matching activity, and first throws when nothing matches.
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.takeIf { category == Intent.CATEGORY_LAUNCHER }
            ?: Intent(Intent.ACTION_MAIN).addCategory(category).setPackage(context.packageName).let { main ->
                val info = context.packageManager.queryIntentActivities(main, 0).first().activityInfo
                main.setClassName(info.packageName, info.name)
            }
        var screen: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            screen = Robolectric.buildActivity(type, intent).setup().get()
            val shadow = shadowOf(screen)
            var next: Intent? = null
            // A screen counts as settled once SETTLE_MS pass without it starting another; the
            // limit given to waitUntil is a second longer, so the quiet window ends the wait
            // rather than the limit.
            val quietUntil = System.currentTimeMillis() + SETTLE_MS
            waitUntil(SETTLE_MS + 1000) { next = shadow.nextStartedActivity; next != null || System.currentTimeMillis() > quietUntil }
            intent = next
        }
        // screen can't be null here, because the first intent is never null and so the loop body
        // runs at least once.
        println("Screen: ${screen!!.javaClass.simpleName}")
        visibleTexts(screen.window.decorView).forEach { println("  $it") }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("Dialog:")
            visibleTexts(dialog.window!!.decorView).forEach { println("  $it") }
        }
    }

    private companion object {
        const val SETTLE_MS = 4000L
    }
}
