/*
 * Draws a line chart of integer samples against four percentage guide labels, with a tick ruler
 * and numeric labels along the bottom. initialize reads sizes, colors and typefaces from layout
 * attributes, and setValues stores the data and turns drawing on; onDraw does nothing until
 * setValues has run. Each draw paints the ticks and bottom labels straight onto the view. It
 * renders the percentage labels and the data line into an offscreen bitmap and uses that bitmap as
 * a DST_IN mask over a gradient, so the line and labels take the gradient's colors. The path,
 * canvases and paints are reused across draws, but the three bitmaps are created and recycled on
 * every draw.
 */
package com.dranorex.fitness.coach.ui.mobile.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dranorex.fitness.coach.R;

import java.util.ArrayList;

public class CustomLineChart
        extends View {

    private Paint mPaint;
    private Paint mYAxisTextPaint;
    private Paint mXAxisTextPaint;
    private Path mPath;
    /**
     * These canvases are reused across draws, and onDraw attaches a fresh bitmap to each one per
     * draw.
     */
    private Canvas mPathCanvas;
    private Canvas mGradientCanvas;
    private Canvas mResultCanvas;
    /**
     * DST_IN keeps the destination (the gradient) only where the source (the line bitmap) has
     * alpha, scaled by that alpha. This cuts the gradient to the shape of the line and labels.
     */
    private PorterDuffXfermode mPorterDuffXfermode;
    private Drawable gradientDrawable;
    private Typeface yAxisTextTypeface;
    private Typeface xAxisTextTypeface;

    private int xAxisTextColor;
    private int xAxisTextSize;
    private int yAxisTextSize;

    private int xRulerLargeWidth;
    private int xRulerLargeHeight;
    private int xRulerLargeColor;

    private int xRulerSmallWidth;
    private int xRulerSmallHeight;
    private int xRulerSmallColor;

    /**
     * Samples are plotted left to right at equal spacing. The list is null after setValues gets an
     * empty list, and onDraw then falls back to xIntervalsDefault ticks and draws no line.
     */
    private ArrayList<DataPoints> yValues;

    private int minYValue;
    /**
     * This value maps to the top of the plot area: onDraw divides the plot height by it, and
     * setValues overwrites the attribute default.
     */
    private int maxYValue;

    /**
     * Stays false until setValues is called, so a freshly inflated chart draws only what
     * View.onDraw draws.
     */
    private boolean isPerformDraw = false;
    /**
     * Number of tick intervals used when there is no data. setValues replaces it only with a
     * positive value.
     */
    private int xIntervalsDefault = 30;

    public CustomLineChart(Context context) {
        super(context);
        initialize(context, null);
    }

    public CustomLineChart(Context context,

                           AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CustomLineChart(Context context,
                           AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        // get attributes values from xml layout file
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomLineChart);

        // The integer indices are positions in R.styleable.CustomLineChart, so they shift if
        // entries in that styleable are reordered. Each attribute falls back to a dimen or color
        // resource when it is absent.
        yAxisTextSize = typedArray.getDimensionPixelSize(11, getResources().getDimensionPixelSize(R.dimen.y_axis_text_size));

        // Typeface names are asset paths. An absent or empty name leaves the typeface null, and
        // the paint keeps its default.
        String yAxisTextTypefaceName = typedArray.getString(12);
        if (yAxisTextTypefaceName != null && !yAxisTextTypefaceName.isEmpty()) {
            yAxisTextTypeface = getCustomTypeface(yAxisTextTypefaceName);
        }

        xAxisTextSize = typedArray.getDimensionPixelSize(9, getResources().getDimensionPixelSize(R.dimen.x_axis_text_size));

        String xAxisTextTypefaceName = typedArray.getString(10);
        if (xAxisTextTypefaceName != null && !xAxisTextTypefaceName.isEmpty()) {
            xAxisTextTypeface = getCustomTypeface(xAxisTextTypefaceName);
        }

        xAxisTextColor = typedArray.getColor(8, ContextCompat.getColor(getContext(), R.color.x_axis_text_color));

        xRulerLargeHeight = typedArray.getDimensionPixelSize(3, getResources().getDimensionPixelSize(R.dimen.x_axis_ruler_large_height));
        xRulerLargeWidth = typedArray.getDimensionPixelSize(4, getResources().getDimensionPixelSize(R.dimen.x_axis_ruler_large_width));
        xRulerLargeColor = typedArray.getColor(2, ContextCompat.getColor(getContext(), R.color.x_axis_rular_large_color));

        xRulerSmallHeight = typedArray.getDimensionPixelSize(6, getResources().getDimensionPixelSize(R.dimen.x_axis_ruler_small_height));
        xRulerSmallWidth = typedArray.getDimensionPixelSize(7, getResources().getDimensionPixelSize(R.dimen.x_axis_ruler_small_width));
        xRulerSmallColor = typedArray.getColor(5, ContextCompat.getColor(getContext(), R.color.x_axis_rular_small_color));

        // The defaults 40 and 200 apply when the attribute is absent; setValues replaces maxYValue
        // again.
        minYValue = typedArray.getInt(1, 40);
        maxYValue = typedArray.getInt(0, 200);

        // free resources after getting attribute values
        typedArray.recycle();

        // initialize paints
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mYAxisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mXAxisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // create path, canvases and the data point list
        mPath = new Path();
        mPathCanvas = new Canvas();
        mGradientCanvas = new Canvas();
        mResultCanvas = new Canvas();
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        yValues = new ArrayList<>();

        // set the gradient drawable from source
        gradientDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.background_gradient_heart_beat_line_chart, null);

        // if ruler small height is greater than ruler large height, then limit small height to the large height
        xRulerSmallHeight = xRulerLargeHeight < xRulerSmallHeight ? xRulerLargeHeight : xRulerSmallHeight;
    }

    // loads a typeface from the app assets
    private Typeface getCustomTypeface(String assetPathAndName) {
        return Typeface.createFromAsset(getContext().getAssets(), assetPathAndName);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isPerformDraw) {
            return;
        }

        // x ruler size/intervals values wrt heart rate
        final int xIntervals = yValues != null && !yValues.isEmpty() ? yValues.size() - 1 : xIntervalsDefault;

        // get the view height and width along with x, y axis point value
        final int width = getWidth();
        final int height = getHeight();
        // Baseline of the plot, leaving room below for the large ticks, the bottom labels and 10
        // px. For example, height 400, ticks 20 and text 30 give 340. It is also the height of the
        // offscreen bitmaps, so it must stay positive or createBitmap throws.
        final float xPoint = height - xRulerLargeHeight - xAxisTextSize - 10;

        // calculate the one heart rate value in terms of height of the view
        final float oneValue = xPoint / maxYValue;

        // initialize the x axis text paint and draw the min value on x axis
        mXAxisTextPaint.reset();
        mXAxisTextPaint.setColor(xAxisTextColor);
        mXAxisTextPaint.setTextSize(xAxisTextSize);
        if (xAxisTextTypeface != null) mXAxisTextPaint.setTypeface(xAxisTextTypeface);
        final float spaceW = mXAxisTextPaint.measureText("0");
        canvas.drawText("0", 0, height, mXAxisTextPaint);
        // Half the width of "0" is the left offset of the first tick, so tick 0 sits under the
        // centre of that label.
        final float halfSpaceW = spaceW / 2;

        // initialize the paint to draw percentage values on y axis
        mYAxisTextPaint.reset();
        mYAxisTextPaint.setColor(Color.WHITE);
        mYAxisTextPaint.setTextSize(yAxisTextSize);
        if (yAxisTextTypeface != null) mYAxisTextPaint.setTypeface(yAxisTextTypeface);
        final float textWidth_80 = mYAxisTextPaint.measureText("80%");
        final float textWidth_60 = mYAxisTextPaint.measureText("60%");
        final float textWidth_40 = mYAxisTextPaint.measureText("40%");
        final float textWidth_20 = mYAxisTextPaint.measureText("20%");
        // Right margin reserved for the percentage labels: the widest of the four labels plus 15
        // px.
        float tempFinal = Math.max(textWidth_80, textWidth_60);
        tempFinal = Math.max(tempFinal, textWidth_40);
        tempFinal = Math.max(tempFinal, textWidth_20);
        tempFinal += 15;
        final float textSize = mYAxisTextPaint.getTextSize() / 2;
        // Width left for the ticks and the line after the left offset and the right margin.
        final float xAxisLength = width - halfSpaceW - tempFinal;
        final float startX = 15 + xAxisLength;
        // Pixels per percent of maxYValue. Since oneValue is xPoint / maxYValue, this works out to
        // xPoint / 100: with xPoint 340, the 80% label sits at 340 - 272 = 68, plus half the text
        // size to lower its baseline toward that level.
        final float plot80 = (maxYValue / 100f) * oneValue;
        final float spaceXPoint = xAxisLength / xIntervals;
        // The percentage labels and the line go into this bitmap rather than onto the view, so
        // together they form the mask shape. The bitmap spans the axis length plus the label
        // margin and the plot height.
        final Bitmap linePathBitmap = Bitmap.createBitmap((int) (xAxisLength + tempFinal), (int) xPoint, Bitmap.Config.ARGB_8888);
        mPathCanvas.setBitmap(linePathBitmap);
        mPathCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mPathCanvas.drawText("80%", startX, xPoint - (plot80 * 80) + textSize, mYAxisTextPaint);
        mPathCanvas.drawText("60%", startX, xPoint - (plot80 * 60) + textSize, mYAxisTextPaint);
        mPathCanvas.drawText("40%", startX, xPoint - (plot80 * 40) + textSize, mYAxisTextPaint);
        mPathCanvas.drawText("20%", startX, xPoint - (plot80 * 20) + textSize, mYAxisTextPaint);


        // initialize the paints to draw x axis largest and smallest rulers
        mPaint.reset();
        // count_ cycles from 0 to 4, so every fifth tick (0, 5, 10, ...) is large. count counts
        // large ticks and prints the tick index at every third one. Trace: i=0 count 0→1, i=5 1→2,
        // i=10 2→3, i=15 prints "15" and resets to 1, and i=30 prints "30".
        int count = 0, count_ = 0, gapBetweenLargetAndSmallRuler = (xRulerLargeHeight - xRulerSmallHeight) / 2;
        // Large ticks start 5 px below the baseline. Small ticks are moved down by half the height
        // difference so they are centred on the large ones: large 20 and small 10 give a gap of 5,
        // so small ticks run from xPoint+10 to xPoint+20 against xPoint+5 to xPoint+25.
        float startY = xPoint + 5;
        float endY = xPoint + xRulerLargeHeight + 5 /*5 is padding between x border to ruler*/;
        float startY_S = xPoint + gapBetweenLargetAndSmallRuler + 5;
        float endY_S = xPoint + xRulerSmallHeight + gapBetweenLargetAndSmallRuler + 5;
        for (int i = 0; i < xIntervals + 1; i++) {
            mPath.reset();
            // Tick i sits i intervals from the left offset, so the last tick lands at xAxisLength
            // + halfSpaceW.
            float startX_X_Axis = (i * spaceXPoint) + halfSpaceW;
            if (count_ == 0) {
                mPath.moveTo(startX_X_Axis, startY);
                mPath.lineTo(startX_X_Axis, endY);
                mPaint.setStrokeWidth(xRulerLargeWidth);
                mPaint.setColor(xRulerLargeColor);
                if (count == 3) {
                    String text = "" + i;
                    float textHalf = mXAxisTextPaint.measureText(text) / 2;
                    // Bottom labels are centred under their tick, with the baseline at the bottom
                    // edge of the view.
                    canvas.drawText(text, startX_X_Axis - textHalf, height, mXAxisTextPaint);
                    count = 0;
                }
                count++;
            } else {
                mPath.moveTo(startX_X_Axis, startY_S);
                mPath.lineTo(startX_X_Axis, endY_S);
                mPaint.setStrokeWidth(xRulerSmallWidth);
                mPaint.setColor(xRulerSmallColor);
            }
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            // Ticks go straight to the view canvas, so the gradient mask does not touch them.
            canvas.drawPath(mPath, mPaint);

            ++count_;
            if (count_ > 4) {
                count_ = 0;
            }
        }

        if (yValues != null && !yValues.isEmpty()) {
            // draw the main line on canvas
            mPath.reset();
            // Each plotted sample i starts its own segment to sample i+1, so a sample with isPlot
            // false leaves a gap. The last sample only ends a segment, and its own flag is never
            // checked.
            for (int i = 0; i < yValues.size() - 1; i++) {
                if (yValues.get(i).isPlot()) {
                    // Screen y grows downward, so larger values sit higher. Values above maxYValue
                    // or below zero fall outside the bitmap and are clipped.
                    mPath.moveTo(i * spaceXPoint + halfSpaceW, xPoint - (yValues.get(i).getyValue() * oneValue));
                    mPath.lineTo((i + 1) * spaceXPoint + halfSpaceW, xPoint - (yValues.get(i + 1).getyValue() * oneValue));
                }
            }
            mPath.close();
            mPaint.reset();
            // White only gives the mask its alpha; the color itself is dropped in the DST_IN step.
            mPaint.setStrokeWidth(8);
            mPaint.setColor(Color.WHITE);
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPathCanvas.drawPath(mPath, mPaint);
        }

        // draw the background gradient color below line chart
        // The three bitmaps share the same size, so the mask lines up pixel for pixel with the
        // line bitmap.
        final Bitmap mask = Bitmap.createBitmap((int) (xAxisLength + tempFinal), (int) xPoint, Bitmap.Config.ARGB_8888);
        mGradientCanvas.setBitmap(mask);
        mGradientCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        gradientDrawable.setBounds(0, 0, (int) (xAxisLength + tempFinal), (int) xPoint);
        // The gradient fills the whole mask bitmap and is the color source for everything drawn
        // into the line bitmap.
        gradientDrawable.draw(mGradientCanvas);

        final Bitmap result = Bitmap.createBitmap((int) (xAxisLength + tempFinal), (int) xPoint, Bitmap.Config.ARGB_8888);
        mResultCanvas.setBitmap(result);
        mResultCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mPaint.reset();
        mPaint.setXfermode(mPorterDuffXfermode);
        // Order matters. The gradient goes in first as the destination, then the line bitmap is
        // drawn with DST_IN, which keeps gradient pixels only where the line or labels have alpha.
        // Swapping them would keep the white color instead.
        mResultCanvas.drawBitmap(mask, 0, 0, null);
        mResultCanvas.drawBitmap(linePathBitmap, 0, 0, mPaint);
        // The xfermode is cleared so the final copy onto the view blends normally.
        mPaint.setXfermode(null);
        canvas.drawBitmap(result, 0, 0, mPaint);

        // free resources
        result.recycle();
        // All three bitmaps are allocated on each draw and recycled here, after their last use.
        linePathBitmap.recycle();
        mask.recycle();
        System.gc();
    }

    /**
     * Stores the chart data and schedules a redraw through postInvalidate, which may be called off
     * the UI thread. A non-empty list is appended to the samples already held, so two calls with 5
     * samples each leave 10; a null or empty list drops all samples. maxYValue is replaced on
     * every call, and xIntervalsDefault only when the argument is positive.
     */
    public void setValues(ArrayList<DataPoints> yValues,
                          int maxYValue,
                          int xIntervalsDefault) {
        this.isPerformDraw = true;
        this.maxYValue = maxYValue;
        if (xIntervalsDefault > 0) {
            this.xIntervalsDefault = xIntervalsDefault;
        }
        if (yValues == null || yValues.isEmpty()) {
            this.yValues = null;
        } else {
            if (this.yValues == null) {
                this.yValues = new ArrayList<>();
            }
            this.yValues.addAll(yValues);
        }
        postInvalidate();
    }

    /**
     * One sample: yValue is the plotted value, and isPlot decides whether a segment to the next
     * sample is drawn.
     */
    public static class DataPoints {
        private boolean isPlot;
        private int yValue;

        /**
         * Leaves isPlot false, so this sample starts no segment in onDraw.
         */
        public DataPoints(int yValue) {
            this.yValue = yValue;
        }

        public DataPoints(boolean isPlot, int yValue) {
            this.isPlot = isPlot;
            this.yValue = yValue;
        }

        public boolean isPlot() {
            return isPlot;
        }

        public int getyValue() {
            return yValue;
        }
    }

}
