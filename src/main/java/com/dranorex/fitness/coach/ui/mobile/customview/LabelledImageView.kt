/*
 * Draws the view's contentDescription as a word over an icon: each host makes one IconLabel and
 * calls it after its own drawing, and the plain image view also widens itself in onMeasure so the
 * word fits. The label reads the description and the click listener on every measure and draw, so
 * a change shows on the next layout or redraw.
 */
package com.dranorex.fitness.coach.ui.mobile.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * An icon that a person taps: while it has a tap listener it draws its contentDescription over its
 * picture, so that it says in a word what it does. Its width, where the layout leaves it free,
 * makes room for the word.
 */
class LabelledImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private val label = IconLabel(this)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Takes the wider of the picture and the word, then lets the parent's limit clamp it: with
        // 48 measured and 70 for the word, UNSPECIFIED gives 70, AT_MOST 60 gives 60 and EXACTLY
        // 48 gives 48.
        setMeasuredDimension(View.resolveSize(maxOf(measuredWidth, label.width()), widthMeasureSpec), measuredHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        label.draw(canvas)
    }
}

/** The floating add button, which says what it does in the same way. */
class LabelledFloatingActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FloatingActionButton(context, attrs) {

    private val label = IconLabel(this)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        label.draw(canvas)
    }
}

/** The word: white on a dark band across the icon's middle, which reads over any picture. */
private class IconLabel(private val view: ImageView) {

    private val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, view.resources.displayMetrics)
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, view.resources.displayMetrics)
    }
    private val band = Paint().apply { color = 0xD0000000.toInt() }

    fun width(): Int = view.contentDescription?.let { (text.measureText(it.toString()) + 2 * padding).toInt() + view.paddingLeft + view.paddingRight } ?: 0

    fun draw(canvas: Canvas) {
        // Nothing is drawn unless there is both a description and a click listener.
        val word = view.contentDescription?.toString()?.takeIf { view.hasOnClickListeners() } ?: return
        // Capped at the view's width, so a long word's band never runs past the edges.
        val halfWidth = minOf(view.width.toFloat(), text.measureText(word) + 2 * padding) / 2
        val halfHeight = (text.descent() - text.ascent()) / 2 + padding / 2
        val x = view.width / 2f
        val y = view.height / 2f
        canvas.drawRect(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight, band)
        // Ascent is negative, so this centres the glyphs on y: an ascent of -10 and a descent of 3
        // put the baseline 3.5 below centre, so the text spans 6.5 either side.
        canvas.drawText(word, x, y - (text.ascent() + text.descent()) / 2, text)
    }
}
