/*
 * Hosts a MyChartView and supplies its drawing area and data. initializeAdvance waits 300 ms,
 * attaches an empty listener, then waits for a layout pass with nonzero width before getViewMsg
 * sizes the plot area and saves its width under "xTotalLen". setLine, setLine_node and setBqfItems
 * pass data to the chart and request a redraw. They use mChartview directly, so they need the view
 * bound.
 */
package com.sz.nakamichi.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewTreeObserver;

import butterknife.BindView;

import com.sz.nakamichi.R;
import com.sz.nakamichi.widget.MyChartView;
import com.sz.ndspadf.base.BaseFragment;
import com.sz.ndspadf.bean.BqfItem;
import com.sz.ndspadf.widget.chart.ChartViewListener;

public class EChartFragment extends BaseFragment {

    @BindView(R.id.chartview)
    public MyChartView mChartview;
    private final int leftPadding=68;
    private final int rightPadding=68;
    private final int topPadding=32;
    private final int bottomPadding=32;
    /**
     * All three callbacks are empty, so chart events have no effect in this fragment.
     */
    private final ChartViewListener mChartViewListener;


    public EChartFragment() {
        mChartViewListener = new ChartViewListener() {
            @Override
            public void a(float v) {

            }

            @Override
            public void b(float fre) {
            }

            @Override
            public void c(float value) {
            }
        };
    }

    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.fragment_chart};
    }

    @Override
    protected void initializeAdvance(Bundle savedInstanceState) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run(){
                mChartview.setChartViewListener(mChartViewListener);
                mChartview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int width = mChartview.getWidth();
                        // Zero width means the view has not been laid out yet; the listener stays
                        // registered and tries again on the next pass.
                        if (width==0){
                            return;
                        }
                        // Removed before sizing so getViewMsg runs only once.
                        mChartview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        getViewMsg();
                    }
                });
            }
        }, 300);
    }

    public void setListener(MyChartView.ChartPointChange mListener) {
        mChartview.setChartPointChange(mListener);
    }


    public void getViewMsg() {
        int width = mChartview.getWidth();
        int height = mChartview.getHeight();
        // Subtracts the fixed paddings: a 1000×500 view gives an 864-wide, 436-high plot area.
        int value = width-(leftPadding+rightPadding);
        mDataManager.saveIntData("xTotalLen", value);
        mChartview.setxTotalLen(value);
        mChartview.setyTotalLen(height - (topPadding + bottomPadding));
        mChartview.setIfStartDraw(true);
    }

    public void setLine(float[] x, float[] y) {
        mChartview.setLineXY(x, y);
        mChartview.setIfStartDraw(true);
    }

    public void setLine_node(float[] x, float[] y) {
        mChartview.setLineXY_node(x, y);
        mChartview.setIfStartDraw(true);
    }

    public void setBqfItems(BqfItem[] items,boolean ifShowAll) {
        mChartview.setEqEnable(ifShowAll);
        // The enable flag is applied even when items is null; circles are set and redrawn only
        // when items are given.
        if (items != null) {
            mChartview.setCircle(items);
            mChartview.setIfStartDraw(true);
        }
    }
}
