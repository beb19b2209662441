/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarData (not on Maven Central): only the members the app calls.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {

    public List<IBarDataSet> dataSets;
    /** In x-axis units. */
    public float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }
}
