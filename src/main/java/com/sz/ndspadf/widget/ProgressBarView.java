/*
 * Draws a knob's ring: an optional background image, then a full track arc and, over it, a second
 * arc whose sweep is the share progress / max of the track. Angles, colours and image come from
 * XML attributes read once in the constructor; setMax and setProgress only store a value and
 * invalidate, and onDraw works out all geometry on each pass, so the setters may be called in any
 * order.
 */
package com.sz.ndspadf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sz.ndspadf.R;

/**
 * 旋钮外圈进度条
 * <p>
 * An arc around a knob from minAngle to maxAngle (degrees clockwise from straight down, as in
 * KnobView): the whole arc in progressv_colorOff, the part up to progress / max in
 * progressv_colorOn. The knobSrc image, if given, is drawn behind the arc.
 */
public class ProgressBarView extends View {

    private final Drawable knobDrawable;
    private final float minAngle;
    private final float maxAngle;
    private final Paint arcPaint;
    private final int colorOn;
    private final int colorOff;
    private final RectF arcRect = new RectF();

    private int max = 100;
    private float progress;

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressBarView);
        int knobSrc = ta.getResourceId(R.styleable.ProgressBarView_knobSrc, 0);
        knobDrawable = knobSrc != 0 ? ContextCompat.getDrawable(context, knobSrc) : null;
        // The defaults 45 and 315 give a 270° ring whose gap is centred at the bottom: drawArc
        // starts at 135° and sweeps 270°.
        minAngle = ta.getFloat(R.styleable.ProgressBarView_minAngle, 45f);
        maxAngle = ta.getFloat(R.styleable.ProgressBarView_maxAngle, 315f);
        colorOn = ta.getColor(R.styleable.ProgressBarView_progressv_colorOn, Color.WHITE);
        colorOff = ta.getColor(R.styleable.ProgressBarView_progressv_colorOff, Color.DKGRAY);
        ta.recycle();

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int side = Math.min(getWidth(), getHeight());
        if (side <= 0) {
            return;
        }
        // The ring fills the largest centred square; a 200 x 100 view gives side 100, left 50, top
        // 0.
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        if (knobDrawable != null) {
            knobDrawable.setBounds((int) left, (int) top, (int) left + side, (int) top + side);
            knobDrawable.draw(canvas);
        }

        float stroke = side / 20f;
        arcPaint.setStrokeWidth(stroke);
        // Insetting by half the stroke keeps the stroke inside the square: side 100 gives stroke 5
        // and an inset of 2.5.
        arcRect.set(left + stroke / 2, top + stroke / 2, left + side - stroke / 2, top + side - stroke / 2);
        // drawArc counts from 3 o'clock, the knob angles from 6 o'clock.
        float start = minAngle + 90;
        float sweep = maxAngle - minAngle;
        arcPaint.setColor(colorOff);
        canvas.drawArc(arcRect, start, sweep, false, arcPaint);
        // With max at zero or below, the division is skipped and only the track is drawn.
        if (max > 0) {
            // Progress is clamped to 0..max; progress 30 of max 100 gives 0.3, so 81° of the
            // default 270°.
            float part = Math.max(0, Math.min(progress, max)) / max;
            arcPaint.setColor(colorOn);
            canvas.drawArc(arcRect, start, sweep * part, false, arcPaint);
        }
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
