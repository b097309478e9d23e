/*
 * A SurfaceView that draws an EQ response chart from a background Timer thread. The x axis is
 * log-scaled frequency starting at 20 Hz; the y axis is gain from -20 to 20 dB. Over a dashed grid
 * it draws two curves and numbered filter markers. Callers supply data through setLineXY,
 * setLineXY_node and setCircle, then request a frame with setIfStartDraw(true); the timer task
 * polls that flag and draws one frame per request. Touches become either absolute positions (when
 * the press lands on the selected marker) or relative drag deltas, passed to a ChartPointChange
 * listener; the view never moves markers itself. The surface callbacks start and stop the timer.
 */
package com.sz.nakamichi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sz.nakamichi.R;
import com.sz.ndspadf.Constant;
import com.sz.ndspadf.bean.BqfItem;
import com.sz.ndspadf.uitls.LLog;
import com.sz.ndspadf.widget.chart.ChartViewListener;

import java.util.Timer;
import java.util.TimerTask;

public class MyChartView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder mSurfaceHolder;
    private Paint mLinePaint;//坐标线
    private Paint textPaint;//文字说明
    private Paint pathPaint;//虚线
    private Paint redPaint;//连接线
    private Paint whitePaint;//连接线
    private Paint circlePaint;
    private Paint circlePaintLH;
    private PointF mPointF_l;
    private int eQMode = 1;

    /**
     * Insets of the plot area; the y labels are drawn at x=34 inside the left padding and the x
     * labels 32 px below the plot, inside the bottom padding.
     */
    private final int leftPadding = 68;
    private final int rightPadding = 68;
    private final int topPadding = 32;
    private final int bottomPadding = 32;
    private PathEffect dashPathEffect;
    /**
     * Last position seen during a free drag, used to detect direction reversals and repeated
     * identical move events.
     */
    float xx = 0, yy = 0;
    /**
     * Direction of the last free-drag step; isLeft becomes true after a step where x did not
     * decrease, and isUp likewise for y.
     */
    private boolean isLeft;
    private boolean isUp;
    /**
     * Written on the UI thread and read and cleared on the timer thread, hence volatile.
     */
    private volatile boolean ifStartDraw;
    /**
     * Gains of the horizontal grid lines; the empty labels leave every other line unlabelled.
     */
    public static final float[] yValue = new float[]{-20, -15, -10, -5, 0, 5, 10, 15, 20};
    public static final String[] yLabel = new String[]{"-20", "", "-10", "", "0", "", "10", "", "20"};
    /**
     * Replaced on every frame by drawView from Constant, depending on FREQ_MAX_40k.
     */
    public float[] xValue;
    public String[] xLabel;

    private boolean eqEnable;
    private float startX, startY, stopX, stopY, view_width, view_height;

    private float mDownX_start, mDownY_start;
    //滑动追踪的半径
    private float radius_selected = 22, radius_unselected = 8;
    /**
     * Last marker drawn as selected; ACTION_DOWN hit-tests against it. It is set on the timer
     * thread and read on the UI thread.
     */
    private BqfItem mBqfItem;

    private BqfItem[] mBqfItems;
    /**
     * The lengths default to 1 so the divisions in onTouchEvent never divide by zero before the
     * setters run; yDefault is the 40 dB span from -20 to 20.
     */
    private int width, height, xTotalLen = 1, yTotalLen = 1, yDefault = 40;


    public MyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChartView(context, attrs, 0);
    }

    /**
     * Setting true asks the timer task to draw exactly one frame on its next tick.
     */
    public void setIfStartDraw(boolean ifStartDraw) {
        this.ifStartDraw = ifStartDraw;
    }

    //初始化各种画笔,线条参数等
    private void initChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        LLog.e("ChartView", "ChartView init");
        mPointF_l = new PointF(0, 0);
        mSurfaceHolder = getHolder();// 获得SurfaceHolder对象
        mSurfaceHolder.addCallback(this);  // 为SurfaceView添加状态监听

        redPaint = new Paint();
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setStrokeWidth(4);
        redPaint.setColor(getResources().getColor(R.color.color_chart_line));
        redPaint.setAntiAlias(false);

        whitePaint = new Paint();
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setStrokeWidth(4);
        whitePaint.setColor(getResources().getColor(R.color.color_chart_line_1));
        whitePaint.setAntiAlias(true);

        circlePaintLH = new Paint();
        circlePaintLH.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeWidth(2);
        circlePaint.setColor(getResources().getColor(R.color.color_text));
        circlePaint.setTextAlign(Paint.Align.CENTER);
        circlePaint.setTextSize(24);
        circlePaint.setAntiAlias(true);

        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2);
        mLinePaint.setColor(getResources().getColor(R.color.color_axis_line));

        pathPaint = new Paint();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(1);
        pathPaint.setColor(getResources().getColor(R.color.color_axis_line));
        // Dash pattern of 4 px drawn followed by 4 px gap.
        dashPathEffect = new DashPathEffect(new float[]{4, 4, 4, 4}, 0);
        pathPaint.setPathEffect(dashPathEffect);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(2);
        textPaint.setColor(getResources().getColor(R.color.color_axis_line));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24);
        textPaint.setAntiAlias(true);
    }

    private ChartViewListener chartViewListener;

    public void setChartViewListener(ChartViewListener listener) {
        this.chartViewListener = listener;
    }

    public void setEQMode(int eQMode) {
        this.eQMode = eQMode;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        LLog.e("ChartView", "surfaceCreated");
        startTimer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        LLog.e("ChartView", "surfaceChanged");
        // The first frame is requested here, once the surface size is known.
        ifStartDraw = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        LLog.e("ChartView", "surfaceDestroyed");
        stopTimer();
    }

    /**
     * Recomputes the plot rectangle from the current size on every frame; startY is the bottom
     * edge (larger pixel y) and stopY the top. The grid is drawn first, then the curves, then the
     * markers, so each layer covers the one before.
     */
    private void drawView(Canvas canvas) {
        width = getWidth();
        height = getHeight();
        startX = leftPadding;
        stopX = width - rightPadding;
        view_width = stopX - startX;
        startY = height - bottomPadding;
        stopY = topPadding;
        view_height = startY - stopY;

        if (Constant.FREQ_MAX_40k) {
            xValue = Constant.xValue_40k;
            xLabel = Constant.xLabel_40k;
        } else {
            xValue = Constant.xValue_20k;
            xLabel = Constant.xLabel_20k;
        }

        /**
         * Update Chart
         */
        drawChart(canvas);
        drawLineXY_node(canvas);//效果实线
        drawCircleBqf(canvas);
    }

    /**
     * Offset = log10(freq/20) / log10(ratio) * xTotalLen, where ratio is 2000 in 40k mode and 1000
     * otherwise. In 20k mode 20 Hz gives 0, 20000 Hz gives xTotalLen and 200 Hz gives xTotalLen/3.
     * Frequencies below 20 Hz give negative offsets, and a length of 0 or less yields 0.
     */
    private float getXValue(float freq) {
        if (xTotalLen > 0) {
            double xValue = Math.log10(freq / 20.0F) / Math.log10(Constant.FREQ_MAX_40k ? 2000.0 : 1000.0) * xTotalLen;
            return (float) xValue;
        }
        return 0.0F;
    }

    /**
     * Maps -20 dB to 0, 0 dB to yTotalLen/2 and 20 dB to yTotalLen; with yTotalLen 400, a gain of
     * 5 gives 25/40*400 = 250 px above startY.
     */
    private float getYValue(float gain) {
        return ((gain + 20.0F) / yDefault * yTotalLen);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press within a 64 px square centred on the selected marker sets touchSelected,
                // so the rest of the gesture moves that marker to absolute positions; any other
                // press starts a relative drag.
                mDownX_start = event.getX();
                mDownY_start = event.getY();
                if (null != mBqfItem) {
                    float x = startX + getXValue(mBqfItem.getFreq());
                    float y = startY - getYValue(mBqfItem.getGain());
                    if (mDownX_start > x - 32 && mDownX_start < x + 32) {
                        if (mDownY_start > y - 32 && mDownY_start < y + 32) {
                            touchSelected = true;
                            return true;
                        }
                    }
                }
                touchSelected = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x1 = event.getX();
                float y1 = event.getY();
                if (touchSelected) {
                    // The inverse of the axis mapping: x becomes a fraction of the axis, not a
                    // frequency, and y becomes dB. With yTotalLen 400 and startY - y1 = 250, the
                    // gain is 40*250/400 - 20 = 5.
                    float xValue = (x1 - startX) / xTotalLen;
                    float yValue = yDefault * (startY - y1) / yTotalLen - 20;
                    changeChart(xValue, yValue, touchSelected, true);
                } else {
                    //移动方向改变时重置起点
                    if (xx > x1) {
                        if (isLeft) {
                            mDownX_start = x1;
                        }
                        isLeft = false;
                    } else {
                        if (!isLeft) {
                            mDownX_start = x1;
                        }
                        isLeft = true;
                    }
                    if (yy > y1) {
                        if (isUp) {
                            mDownY_start = y1;
                        }
                        isUp = false;
                    } else {
                        if (!isUp) {
                            mDownY_start = y1;
                        }
                        isUp = true;
                    }
                    // Move events that repeat the previous position send nothing.
                    if (xx == x1 && yy == y1) {
                        return true;
                    }
                    xx = event.getX();
                    yy = event.getY();
                    // mDownX_start and mDownY_start change only on a reversal, so each move
                    // reports the total offset since the press or the last turn, not since the
                    // previous event.
                    float xValue = x1 - mDownX_start;
                    float yValue = y1 - mDownY_start;
                    if (xValue == 0 && yValue == 0) {
                        return true;
                    }
                    // With yDefault 40 the y term reduces to dy/(10*yTotalLen); screen y grows
                    // downward, so dragging down 100 px with yTotalLen 400 sends +0.025.
                    changeChart(xValue / xTotalLen, yDefault * yValue / 40F / 10.0F / yTotalLen, touchSelected, true);
                }
                break;
            case MotionEvent.ACTION_UP:
                x1 = event.getX();
                y1 = event.getY();
                // Release repeats the absolute conversion used in ACTION_MOVE, so the final
                // position is reported once more.
                if (touchSelected) {
                    float xValue = (x1 - startX) / xTotalLen;
                    float yValue = yDefault * (startY - y1) / yTotalLen - 20;
                    changeChart(xValue, yValue, touchSelected, true);
                } else {
                    float xValue = x1 - mDownX_start;
                    float yValue = y1 - mDownY_start;
                    if (xValue == 0 && yValue == 0) {
                        return true;
                    }
                    // The final relative delta is sent, measured from the last start point.
                    mDownX_start = x1;
                    mDownY_start = y1;
                    LLog.e("ACTION_MOVE", xValue + "  " + yValue);
                    changeChart(xValue / xTotalLen, yDefault * yValue / 40F / 10.0F / yTotalLen, touchSelected, true);
                }
                // Resets the start point for the next gesture whichever branch ran.
                mDownX_start = event.getX();
                mDownY_start = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only resets the start point and reports nothing.
                mDownX_start = event.getX();
                mDownY_start = event.getY();
                break;
        }
        return true;
    }

    public void setEqEnable(boolean eqEnable) {
        this.eqEnable = eqEnable;
    }

    /**
     * changePoint carries touchSelected, telling the receiver whether the values are absolute
     * marker positions or relative drag deltas.
     */
    public interface ChartPointChange {
        void changeChart(float xValue, float yValue, boolean changePoint, boolean refresh);
    }

    private boolean touchSelected;

    private ChartPointChange mChartPointChange;

    public ChartPointChange getChartPointChange() {
        return mChartPointChange;
    }

    public void setChartPointChange(ChartPointChange pointChange) {
        mChartPointChange = pointChange;
    }

    /**
     * Without a listener, touch input is dropped.
     */
    private void changeChart(float xValue, float yValue, boolean changePoint, boolean refresh) {
        if (null != mChartPointChange) {
            mChartPointChange.changeChart(xValue, yValue, changePoint, refresh);
        }
    }

    /**
     * Slots at index LINE_NUM-2 and above are drawn at a fixed -10 dB and labelled L or H; the
     * item whose ID equals LINE_NUM-2 gets L. Other markers show ID+1 and sit at their gain, or at
     * 0 dB when disabled or when the EQ is off. If several items are selected, the last one
     * becomes mBqfItem.
     */
    private void drawCircleBqf(Canvas canvas) {
        if (null != mBqfItems) {
            for (int i = 0; i < mBqfItems.length; i++) {
                BqfItem bqfItem = mBqfItems[i];
                if (null != bqfItem) {
                    String text = "" + (bqfItem.getID() + 1);
                    float drawY = bqfItem.getGain();
                    if (i >= Constant.LINE_NUM - 2) {
                        if (bqfItem.getID() == Constant.LINE_NUM - 2) {
                            text = "L";
                        } else {
                            text = "H";
                        }
                        drawY = -10F;
                    } else {
                        if (bqfItem.getEnable() != 1) {
                            drawY = 0;
                        }
                        if (!eqEnable) {
                            drawY = 0;
                        }
                    }

                    if (bqfItem.isIfSelected()) {
                        mBqfItem = bqfItem;
                        // redPaint is shared with the curve drawing, so its colour and anti-alias
                        // setting are reset on every use.
                        redPaint.setAntiAlias(false);
                        redPaint.setColor(getResources().getColor(R.color.color_eq_tracer_point_selected));
                        canvas.drawCircle(startX + getXValue(bqfItem.getFreq()), startY - getYValue(drawY), radius_selected, redPaint);
                        // The label is drawn 7 px below the centre inside the large selected
                        // circle, and 15 px above the small unselected one.
                        canvas.drawText(text, startX + getXValue(bqfItem.getFreq()), startY - getYValue(drawY) + 7, circlePaint);
                    } else {
                        circlePaintLH.setStyle(Paint.Style.FILL);
                        circlePaintLH.setColor(getResources().getColor(R.color.color_eq_tracer_point_unselected));
                        canvas.drawCircle(startX + getXValue(bqfItem.getFreq()), startY - getYValue(drawY), radius_unselected, circlePaintLH);
                        canvas.drawText(text, startX + getXValue(bqfItem.getFreq()), startY - getYValue(drawY) - 15, circlePaint);
                    }
                }
            }
        }
    }

    /**
     * Each segment is drawn only when both of its endpoints lie within -20..20 dB. The white node
     * curve is drawn before the red curve at each step, so the red one lies on top. line_y and
     * line_y_node must be at least as long as line_x.
     */
    private void drawLineXY_node(Canvas canvas) {
        if ((line_y != null) && (line_y_node != null) && (line_x != null)) {
            for (int i = 0; i < line_x.length - 1; i++) {
                if (line_y_node[i] < -20 || line_y_node[i] > 20) {
                } else if (line_y_node[i + 1] > 20 || line_y_node[i + 1] < -20) {
                } else {
                    canvas.drawLine(startX + getXValue(line_x[i]), startY - getYValue(line_y_node[i]), startX + getXValue(line_x[i + 1]), startY - getYValue(line_y_node[i + 1]), whitePaint);
                }

                if (line_y[i] < -20 || line_y[i] > 20) {
                } else if (line_y[i + 1] < -20 || line_y[i + 1] > 20) {
                } else {
                    redPaint.setColor(getResources().getColor(R.color.color_chart_line));
                    redPaint.setAntiAlias(true);
                    canvas.drawLine(startX + getXValue(line_x[i]), startY - getYValue(line_y[i]), startX + getXValue(line_x[i + 1]), startY - getYValue(line_y[i + 1]), redPaint);
                }
            }
        }
    }

    private void drawLineXY(Canvas canvas) {
        if ((line_y != null) && (line_x != null)) {
            for (int i = 0; i < line_x.length - 1; i++) {
                redPaint.setColor(getResources().getColor(R.color.color_chart_line));
                redPaint.setAntiAlias(true);
                if (line_y[i] < -20 || line_y[i] > 20) {
                } else if (line_y[i + 1] < -20 || line_y[i + 1] > 20) {
                } else {
                    canvas.drawLine(startX + getXValue(line_x[i]), startY - getYValue(line_y[i]), startX + getXValue(line_x[i + 1]), startY - getYValue(line_y[i + 1]), redPaint);
                }
            }
        }
    }

    /**
     * The first vertical and horizontal dashed lines are skipped because they fall on the left
     * border and the bottom border (getYValue(-20) is 0). Label baselines sit at the grid
     * positions.
     */
    private void drawChart(Canvas canvas) {
        //绘制外部大框
        canvas.drawLine(startX, startY, stopX, startY, mLinePaint);

        canvas.drawLine(startX, stopY, stopX, stopY, mLinePaint);
        //X轴刻度文字与竖向虚线
        for (int i = 0; i < xValue.length; i++) {
            canvas.drawText(xLabel[i], startX + getXValue(xValue[i]), startY + 32, textPaint);
            if (i > 0) {
                Path path = new Path();
                path.moveTo(startX + getXValue(xValue[i]), startY);
                path.lineTo(startX + getXValue(xValue[i]), stopY);
                canvas.drawPath(path, pathPaint);
            }
        }
        //左右边框
        canvas.drawLine(startX, startY, startX, stopY, mLinePaint);
        canvas.drawLine(stopX, startY, stopX, stopY, mLinePaint);
        //Y轴刻度文字与横向虚线

        for (int i = 0; i < yValue.length; i++) {
            canvas.drawText(yLabel[i], 17 * 2, startY - getYValue(yValue[i]), textPaint);
            if (i > 0) {
                Path path = new Path();
                path.moveTo(startX, startY - getYValue(yValue[i]));
                path.lineTo(stopX, startY - getYValue(yValue[i]));
                canvas.drawPath(path, pathPaint);
            }
        }
    }

    /**
     * Horizontal pixel scale used by getXValue and touch conversion; view_width is computed in
     * drawView but does not set the scale.
     */
    public void setxTotalLen(int xTotalLen) {
        this.xTotalLen = xTotalLen;
    }

    public void setyTotalLen(int yTotalLen) {
        this.yTotalLen = yTotalLen;
    }

    private Timer mTimer;
    private TimerTask mTask;

    /**
     * The task runs every 2 ms after a 100 ms delay, but it draws only when a frame has been
     * requested. Drawing happens on the Timer thread, and if lockCanvas returns null the request
     * is used up with nothing drawn.
     */
    public void startTimer() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public synchronized void run() {
                if (ifStartDraw) {
                    // The flag is cleared before drawing, so a request made during a draw yields
                    // one more frame.
                    ifStartDraw = false;
                    Canvas canvas = mSurfaceHolder.lockCanvas();
                    if (canvas != null) {
                        canvas.drawColor(getResources().getColor(R.color.color_all_background));
                        drawView(canvas);
                    }
                    if (canvas != null) {
                        getHolder().unlockCanvasAndPost(canvas);
                    }
                }
            }
        };

        mTimer.schedule(mTask, 100, 2);
    }

    /**
     * Must follow startTimer, because mTimer is null until then. Taking the task's lock waits for
     * a frame that is being drawn, so surfaceDestroyed returns only after it.
     */
    public void stopTimer() {
        synchronized (mTask) {
            mTimer.cancel();
        }
    }

    /**
     * line_x is shared by both curves; either setter replaces it.
     */
    private float[] line_x, line_y, line_y_node;

    /**
     * The arrays are stored, not copied, so later changes to them show on the next frame drawn.
     */
    public void setLineXY(float[] line_x, float[] line_y) {
        this.line_x = line_x;
        this.line_y = line_y;
    }

    /**
     * Markers drawn each frame; null entries are skipped.
     */
    public void setCircle(BqfItem[] bqfItems) {
        this.mBqfItems = bqfItems;
    }

    public void setLineXY_node(float[] line_x, float[] line_y_node) {
        this.line_x = line_x;
        this.line_y_node = line_y_node;
    }


}
