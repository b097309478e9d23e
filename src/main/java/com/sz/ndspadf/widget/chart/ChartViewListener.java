package com.sz.ndspadf.widget.chart;

/**
 * Callbacks of the EQ chart (MyChartView).
 */
public interface ChartViewListener {

    void a(float v);

    /**
     * @param fre frequency
     */
    void b(float fre);

    void c(float value);
}
