package com.sz.ndspadf.widget.delayView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sz.ndspadf.R;

/**
 * 延时页的车厢示意图
 * <p>
 * The cabin seen from above, front at the top: its outline in the real width : length ratio
 * (setWidthReal / setHeightReal, in metres), the four seats, and a fan from each corner speaker
 * towards the seats.
 */
public class DelayView extends View {

    private final Paint linePaint;
    private final Paint fanPaint;
    private final RectF cabin = new RectF();
    private final RectF rect = new RectF();

    /** 车厢实际宽度 (米) */
    private float widthReal = 1f;
    /** 车厢实际长度 (米) */
    private float heightReal = 1f;

    public DelayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(getResources().getColor(R.color.color_delay_view_line));

        fanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fanPaint.setStyle(Paint.Style.FILL);
        fanPaint.setColor(getResources().getColor(R.color.color_delay_view_fan_shaped));
    }

    public void setWidthReal(float widthReal) {
        this.widthReal = widthReal;
        invalidate();
    }

    public void setHeightReal(float heightReal) {
        this.heightReal = heightReal;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        // The largest cabin of the real ratio that fits.
        float scale = Math.min(w / widthReal, h / heightReal);
        float cw = widthReal * scale;
        float ch = heightReal * scale;
        float left = getPaddingLeft() + (w - cw) / 2;
        float top = getPaddingTop() + (h - ch) / 2;
        cabin.set(left, top, left + cw, top + ch);

        // Speaker fans: a quarter circle from each corner, opening into the cabin.
        float r = Math.min(cw, ch) * 0.3f;
        drawFan(canvas, cabin.left, cabin.top, r, 0);
        drawFan(canvas, cabin.right, cabin.top, r, 90);
        drawFan(canvas, cabin.right, cabin.bottom, r, 180);
        drawFan(canvas, cabin.left, cabin.bottom, r, 270);

        canvas.drawRect(cabin, linePaint);

        // Seats: front row at 35 %, rear row at 70 % of the length, at 30 % and 70 % of the width.
        float seatW = cw * 0.22f;
        float seatH = ch * 0.16f;
        float[] xs = {0.3f, 0.7f};
        float[] ys = {0.35f, 0.7f};
        for (float fy : ys) {
            for (float fx : xs) {
                float cx = cabin.left + cw * fx;
                float cy = cabin.top + ch * fy;
                rect.set(cx - seatW / 2, cy - seatH / 2, cx + seatW / 2, cy + seatH / 2);
                canvas.drawRoundRect(rect, seatW / 5, seatW / 5, linePaint);
            }
        }
    }

    private void drawFan(Canvas canvas, float cx, float cy, float r, float startAngle) {
        rect.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(rect, startAngle, 90, true, fanPaint);
    }
}
