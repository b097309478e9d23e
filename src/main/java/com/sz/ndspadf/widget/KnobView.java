/*
 * A round knob: a square image, centred and rotated to the rotor angle, that is turned by dragging
 * around its centre and clamped to minAngle..maxAngle. A drag goes through touchAngle into
 * setRotorAngle, which redraws and calls the listener, while setCurrentAngle moves the rotor from
 * code without calling it. An optional long press runs longPressCommand, after which the rest of
 * that gesture is ignored. Disabling the knob stops turning by touch and dims the drawing.
 */
package com.sz.ndspadf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.sz.ndspadf.R;

/**
 * 旋钮控件
 * <p>
 * Angles are in degrees, clockwise from straight down: 45 is lower left, 180 straight up, 315
 * lower right. The knobSrc1 image is drawn with its pointer straight up at 180 and turned with
 * the rotor. Dragging around the centre turns the rotor between minAngle1 and maxAngle1.
 */
public class KnobView extends View {

    /**
     * Gets the rotor angle each time setRotorAngle runs, from code or from a drag.
     */
    public interface OnAngleChangeListener {
        void onAngleChange(float angle);
    }

    /** 旋扭最小可设置角度 */
    private float minAngle;
    /** 旋扭最大可设置角度 */
    private float maxAngle;
    /** 触摸开始旋扭时手指所在角度, 每次移动后更新 */
    private float startingAngle;
    /** 当前指针所指角度 */
    private float currentAngle;

    /**
     * Resource id read from knobSrc1, or 0 when the attribute is absent; with 0, onSizeChanged
     * builds no bitmap.
     */
    private final int knobSrc;
    private final KnobBitmap knobBitmap;
    private final Paint bitmapPaint;
    /**
     * Offsets that centre the square bitmap in a view that is not square.
     */
    private float bitmapLeft, bitmapTop;

    private OnAngleChangeListener listener;
    private boolean knobEnabled = true;
    private boolean ifLongPress;
    private LongPressCommand longPressCommand;

    /**
     * Distance in pixels past which a press counts as a drag, which cancels the pending long
     * press.
     */
    private final int touchSlop;
    private float downX, downY;
    /**
     * Set when the long press fires, so later moves of that gesture are ignored; the next
     * ACTION_DOWN clears it.
     */
    private boolean longPressed;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            // The command gets the enabled state at the moment the long press fires.
            longPressCommand.execute(knobEnabled);
        }
    };

    public KnobView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.KnobView);
        knobSrc = ta.getResourceId(R.styleable.KnobView_knobSrc1, 0);
        minAngle = ta.getFloat(R.styleable.KnobView_minAngle1, 45f);
        maxAngle = ta.getFloat(R.styleable.KnobView_maxAngle1, 315f);
        ta.recycle();
        // The rotor starts at the lower limit, which is 45 degrees (lower left) by default.
        currentAngle = minAngle;

        knobBitmap = new KnobBitmap() {
            @Override
            public Bitmap createBitmap(Context context, int width, int height) {
                Drawable drawable = ContextCompat.getDrawable(context, knobSrc);
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(new Canvas(bitmap));
                return bitmap;
            }
        };
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The knob is a square with the shorter side, centred in the view: a 300x200 view gives a
        // 200 square at left 50, top 0.
        int side = Math.min(w, h);
        if (knobSrc != 0 && side > 0) {
            knobBitmap.createBitmap(getContext(), side, side);
            bitmapLeft = (w - side) / 2f;
            bitmapTop = (h - side) / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!knobBitmap.hasBitmap()) {
            return;
        }
        // A disabled (muted) knob is drawn dimmed.
        bitmapPaint.setAlpha(knobEnabled ? 255 : 128);
        canvas.save();
        // Rotating about the centre by currentAngle - 180 points the image at the rotor: 180 draws
        // it unturned, and 45 turns it 135 degrees anticlockwise to lower left.
        canvas.rotate(currentAngle - 180, getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(knobBitmap.getBitmap(), bitmapLeft, bitmapTop, bitmapPaint);
        canvas.restore();
    }

    /**
     * A disabled knob does not turn by touch; the long press still works.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downX = x;
                downY = y;
                longPressed = false;
                // Each drag is tracked as changes of finger angle from this point, so the knob
                // does not jump to wherever it is touched.
                startingAngle = touchAngle(x, y);
                if (ifLongPress && longPressCommand != null) {
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (longPressed) {
                    return true;
                }
                // Jitter within the touch slop still lets the long press fire.
                if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    removeCallbacks(longPressRunnable);
                }
                if (!knobEnabled) {
                    return true;
                }
                float angle = touchAngle(x, y);
                // For example, startingAngle 350 and angle 10 give -340, which becomes +20.
                float delta = angle - startingAngle;
                // Crossing straight down wraps 359 -> 0; take the short way round.
                if (delta > 180) {
                    delta -= 360;
                } else if (delta < -180) {
                    delta += 360;
                }
                // This moves on even when the rotor is clamped, so dragging back from a limit
                // turns the knob at once and does not first unwind the overshoot.
                startingAngle = angle;
                // At 300 with delta 30 and maxAngle 315 the rotor stops at 315; a value that does
                // not change skips setRotorAngle, and the listener is not called.
                float rotor = Math.max(minAngle, Math.min(maxAngle, currentAngle + delta));
                if (rotor != currentAngle) {
                    setRotorAngle(rotor);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling before the timeout drops the pending long press.
                removeCallbacks(longPressRunnable);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Angle of the point around the view's centre, clockwise from straight down, 0..360.
     */
    private float touchAngle(float x, float y) {
        // atan2 of (-dx, dy) gives 0 straight down, 90 to the left, 180 (or -180, shifted to 180)
        // up, and -90 to the right, shifted to 270.
        double degrees = Math.toDegrees(Math.atan2(-(x - getWidth() / 2f), y - getHeight() / 2f));
        return (float) (degrees < 0 ? degrees + 360 : degrees);
    }

    /**
     * Moves the rotor without telling the listener.
     */
    public void setCurrentAngle(float currentAngle) {
        this.currentAngle = currentAngle;
        invalidate();
    }

    public float getCurrentAngle() {
        return currentAngle;
    }

    /**
     * Moves the rotor and always tells the listener, even when the angle does not change: the
     * fragments update their labels (and clear their echo flags) only there.
     */
    public void setRotorAngle(float rotorAngle) {
        this.currentAngle = rotorAngle;
        invalidate();
        if (listener != null) {
            listener.onAngleChange(rotorAngle);
        }
    }

    public float getMinAngle() {
        return minAngle;
    }

    /**
     * A new limit does not move the current angle; it takes effect on the next drag.
     */
    public void setMinAngle(float minAngle) {
        this.minAngle = minAngle;
    }

    public float getMaxAngle() {
        return maxAngle;
    }

    public void setMaxAngle(float maxAngle) {
        this.maxAngle = maxAngle;
    }

    public float getStartingAngle() {
        return startingAngle;
    }

    public void setStartingAngle(float startingAngle) {
        this.startingAngle = startingAngle;
    }

    public void setListener(OnAngleChangeListener listener) {
        this.listener = listener;
    }

    public void setIfLongPress(boolean ifLongPress) {
        this.ifLongPress = ifLongPress;
    }

    public void setLongPressCommand(LongPressCommand longPressCommand) {
        this.longPressCommand = longPressCommand;
    }

    public void setKnobEnabled(boolean knobEnabled) {
        // Redraws at once to switch between full and half alpha.
        this.knobEnabled = knobEnabled;
        invalidate();
    }

    public boolean isKnobEnable() {
        return knobEnabled;
    }
}
