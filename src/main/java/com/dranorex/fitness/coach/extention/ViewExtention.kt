/*
 * Kotlin extension helpers for Android views: visibility toggles that return the view for
 * chaining, image loading through the shared Coil loader, heart-beat percentage styling for text,
 * click and focus listeners with haptic feedback and scale animations, and font helpers. Each
 * image helper builds a new request and enqueues it, so the image arrives after the call returns.
 * Null, blank or (for logos and activity images) invalid input instead enqueues a placeholder
 * drawable. The listener helpers replace any listener already set on the view and then forward to
 * an optional caller listener.
 */
package com.dranorex.fitness.coach.extention

import android.graphics.Typeface
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale
import coil.transform.CircleCropTransformation
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.utill.HeartbeatUtill
import com.dranorex.fitness.coach.utill.Utility
import java.io.File
import kotlin.math.roundToInt

/**
 * The view is made focusable in both modes first because requestFocus does nothing and returns
 * false on a view that cannot take focus.
 */
fun View.setFocus() {
    isFocusable = true
    isFocusableInTouchMode = true
    requestFocus()
}

/**
 * Visibility is only written when it differs, and the view is returned so calls can be chained.
 */
fun View.show(): View {
    if (visibility != View.VISIBLE)
        visibility = View.VISIBLE
    return this
}

/**
 * GONE also removes the view from layout, unlike invisible below, which keeps its space.
 */
fun View.hide(): View {
    if (visibility != View.GONE)
        visibility = View.GONE
    return this
}

fun View.invisible(): View {
    if (visibility != View.INVISIBLE)
        visibility = View.INVISIBLE
    return this
}

/**
 * This tints the background, not an image or text, and the color comes from a color resource id,
 * not a color int.
 */
fun View.setTint(@ColorRes colorRes: Int) {
    backgroundTintList = ContextCompat.getColorStateList(context, colorRes)
}

/**
 * A non-blank URL is loaded with crossfade and a circle crop, with the user placeholder while
 * loading and on error; a null or whitespace-only value such as "  " trims to empty and loads the
 * plain placeholder without cropping.
 */
fun ImageView.loadProfilePic(url: String?) {
    if (url != null && url.trim().isNotEmpty()) {
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(url)
            .target(this)
            .crossfade(true)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .placeholder(R.drawable.ic_user_placeholder)
            .error(R.drawable.ic_user_placeholder)
            .transformations(CircleCropTransformation())
            .build()
        imageLoader.enqueue(request)
    } else {
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(R.drawable.ic_user_placeholder)
            .target(this)
            .build()
        imageLoader.enqueue(request)
    }
}

/**
 * A null file enqueues nothing, so the view keeps whatever image it already shows.
 */
fun ImageView.loadProfilePic(file: File?) {
    if (file != null) {
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(file)
            .target(this)
            .crossfade(true)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .placeholder(R.drawable.ic_user_placeholder)
            .error(R.drawable.ic_user_placeholder)
            .transformations(CircleCropTransformation())
            .build()
        imageLoader.enqueue(request)
    }
}

/**
 * A drawable resource goes through the same circle-crop request as a URL.
 */
fun ImageView.loadProfilePic(@DrawableRes drawableResId: Int) {
    val imageLoader = Coil.imageLoader(context)
    val request = ImageRequest.Builder(context)
        .data(drawableResId)
        .target(this)
        .crossfade(true)
        .memoryCachePolicy(CachePolicy.ENABLED)
        .placeholder(R.drawable.ic_user_placeholder)
        .error(R.drawable.ic_user_placeholder)
        .transformations(CircleCropTransformation())
        .build()
    imageLoader.enqueue(request)
}

/**
 * Unlike loadProfilePic, this sets no error drawable and no circle crop, so the image keeps its
 * own shape.
 */
fun ImageView.loadImage(url: String?) {
    if (url != null && url.trim().isNotEmpty()) {
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(url)
            .target(this)
            .crossfade(true)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .placeholder(R.drawable.ic_user_placeholder)
            .build()
        imageLoader.enqueue(request)
    } else {
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(R.drawable.ic_user_placeholder)
            .target(this)
            .build()
        imageLoader.enqueue(request)
    }
}

fun ImageView.loadImage(@DrawableRes drawableResId: Int) {
    val imageLoader = Coil.imageLoader(context)
    val request = ImageRequest.Builder(context)
        .data(drawableResId)
        .target(this)
        .crossfade(true)
        .memoryCachePolicy(CachePolicy.ENABLED)
        .placeholder(R.drawable.ic_user_placeholder)
        .build()
    imageLoader.enqueue(request)
}

fun ImageView.loadGymLogo(url: String?) {
    // The extra URLUtil.isValidUrl check sends a value such as "logo.png" straight to the gym
    // placeholder without any network request.
    if (url != null && url.trim().isNotEmpty() && URLUtil.isValidUrl(url)) {
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(url)
            .target(this)
            .crossfade(true)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .placeholder(R.drawable.ic_gym_placeholder)
            .error(R.drawable.ic_gym_placeholder)
            .build()
        imageLoader.enqueue(request)
    } else {
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(R.drawable.ic_gym_placeholder)
            .target(this)
            .build()
        imageLoader.enqueue(request)
    }
}

/**
 * cornerRadius is a dimension resource id, which getDimension turns into pixels; only the top-left
 * and bottom-left corners are rounded, and the other corners keep the shape the view already had.
 */
fun ShapeableImageView.loadActivityImageStartRounded(url: String?, cornerRadius: Int) {
    val startRoundedRadius = this.resources.getDimension(cornerRadius)
    // The shape is set before loading, so the placeholder is clipped the same way as the final
    // image.
    shapeAppearanceModel = shapeAppearanceModel.toBuilder()
        .setTopLeftCorner(CornerFamily.ROUNDED, startRoundedRadius)
        .setBottomLeftCorner(CornerFamily.ROUNDED, startRoundedRadius)
        .build()
    if (url != null && url.trim().isNotEmpty() && URLUtil.isValidUrl(url)) {
        val imageLoader = Coil.imageLoader(context)
        // Scale.FILL makes the image fill the target bounds rather than fit inside them.
        val request = ImageRequest.Builder(context)
            .data(url)
            .target(this)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .placeholder(R.drawable.ic_activtiy_image_placeholder)
            .error(R.drawable.ic_activtiy_image_placeholder)
            .scale(Scale.FILL)
            .build()
        imageLoader.enqueue(request)
    } else {
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(R.drawable.ic_activtiy_image_placeholder)
            .target(this)
            .build()
        imageLoader.enqueue(request)
    }
}

/**
 * This matches the start-rounded version except that all four corners get the same radius.
 */
fun ShapeableImageView.loadActivityImageAllRounded(url: String?, cornerRadius: Int) {
    val radius = this.resources.getDimension(cornerRadius)
    shapeAppearanceModel = shapeAppearanceModel.toBuilder()
        .setAllCorners(CornerFamily.ROUNDED, radius)
        .build()
    if (url != null && url.trim().isNotEmpty() && URLUtil.isValidUrl(url)) {
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(url)
            .target(this)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .placeholder(R.drawable.ic_activtiy_image_placeholder)
            .error(R.drawable.ic_activtiy_image_placeholder)
            .scale(Scale.FILL)
            .build()
        imageLoader.enqueue(request)
    } else {
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(R.drawable.ic_activtiy_image_placeholder)
            .target(this)
            .build()
        imageLoader.enqueue(request)
    }
}

/**
 * The existing shape of the view is left unchanged here.
 */
fun ShapeableImageView.loadActivityImage(url: String?) {
    if (url != null && url.trim().isNotEmpty() && URLUtil.isValidUrl(url)) {
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(url)
            .target(this)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .placeholder(R.drawable.ic_activtiy_image_placeholder)
            .error(R.drawable.ic_activtiy_image_placeholder)
            .scale(Scale.FILL)
            .build()
        imageLoader.enqueue(request)
    } else {
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(R.drawable.ic_activtiy_image_placeholder)
            .target(this)
            .build()
        imageLoader.enqueue(request)
    }
}

/**
 * Null or non-positive values show dashes in a grey chosen by theme; otherwise the value is
 * rounded, e.g. 72.5 becomes "73%", and that same integer picks the color. A value such as 0.4
 * passes the check yet still shows "0%".
 */
fun TextView.setHeartBeatPercentageTextColor(heartBeat: Double?) {
    if (heartBeat == null || heartBeat <= 0)
        if (this.context.isDarkThemeOn()) {
            setTextColor(this.context.getColorCompat(R.color.color_CDCCCC))
            text = "- - -"
        } else {
            setTextColor(this.context.getColorCompat(R.color.color_979797))
            text = "- - -"
        }
    else {
        setTextColor(HeartbeatUtill.getHeartBeatPercentageColor(this.context, heartBeat.roundToInt()))
        text = "${heartBeat.roundToInt()}%"
    }
}

/**
 * Unlike the method above, a missing value shows "0%" instead of dashes, and the color is computed
 * once so the text and the heart icon match.
 */
fun TextView.setHeartBeatPercentageTextColorWithIconOnList(heartBeat: Double?) {
    val heartbeatPercentageColor = if (heartBeat == null || heartBeat <= 0) {
        if (this.context.isDarkThemeOn()) {
            text = "0%"
            this.context.getColorCompat(R.color.color_CDCCCC)
        } else {
            text = "0%"
            this.context.getColorCompat(R.color.color_979797)
        }
    } else {
        text = "${heartBeat.roundToInt()}%"
        HeartbeatUtill.getHeartBeatPercentageColor(this.context, heartBeat.roundToInt())
    }
    setTextColor(heartbeatPercentageColor)
    // The tinted icon is placed at the left, and the null arguments clear any top, right or bottom
    // drawables; setCompoundDrawables draws only within bounds already set on the drawable.
    setCompoundDrawables(
        Utility.getTintedDrawableFromColorInt(
            this.context,
            R.drawable.ic_heart_beat,
            heartbeatPercentageColor,
            this.context.resources.getDimension(R.dimen.dimen_8dp).toInt(),
            this.context.resources.getDimension(R.dimen.dimen_10dp).toInt()
        ), null, null, null
    )
}

// Gives haptic feedback on the clicked view before forwarding the click
fun View.onClickListener(listener: View.OnClickListener?) {
    // This replaces any existing click listener, and the haptic feedback fires even when the
    // listener passed in is null.
    setOnClickListener {
        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        listener?.onClick(it)
    }
}

// Scales the view up when it gains focus and back down when it loses it
fun View.onFocusChangeListener(
    listener: View.OnFocusChangeListener? = null,
) {
    setOnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
            val anim = AnimationUtils.loadAnimation(v.context, R.anim.scale_in_tv)
            v.startAnimation(anim)
            // fillAfter keeps the scaled state after the animation ends, so the view stays
            // enlarged while focused; the flag is read when the animation finishes, so setting it
            // after the start still applies.
            anim.fillAfter = true
        } else {
            val anim = AnimationUtils.loadAnimation(v.context, R.anim.scale_out_tv)
            v.startAnimation(anim)
            anim.fillAfter = true
        }
        // The caller's listener runs after the animation has started, so both the animation and
        // the caller's logic happen on every focus change.
        listener?.onFocusChange(v, hasFocus)
    }
}

/**
 * This uses the same flow as onFocusChangeListener but loads the scale_in_tv_3_per and
 * scale_out_tv_3_per animations instead.
 */
fun View.onFocusChangeListener3Percent(
    listener: View.OnFocusChangeListener? = null,
) {
    setOnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
            val anim = AnimationUtils.loadAnimation(v.context, R.anim.scale_in_tv_3_per)
            v.startAnimation(anim)
            anim.fillAfter = true
        } else {
            val anim = AnimationUtils.loadAnimation(v.context, R.anim.scale_out_tv_3_per)
            v.startAnimation(anim)
            anim.fillAfter = true
        }
        listener?.onFocusChange(v, hasFocus)
    }
}

public fun TextView.updateTypeface(fontPath: String) {
    // The font is read from assets on every call, with no caching, and Typeface.createFromAsset
    // throws if the path does not exist.
    typeface = Typeface.createFromAsset(context.assets, fontPath)
}

public fun TextView.updateFontSize(dimenResId: Int) {
    // getDimension already returns scaled pixels, so passing COMPLEX_UNIT_PX stops setTextSize
    // from scaling the size a second time, as it would with the default sp unit.
    val pixelSize = resources.getDimension(dimenResId)
    setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelSize)
}
