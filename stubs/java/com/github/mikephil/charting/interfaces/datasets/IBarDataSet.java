/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.datasets.IBarDataSet (not on Maven Central): only the members the app calls.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/** A set of bars: its entries and the colour of each (colours repeat when there are fewer). */
public interface IBarDataSet {

    List<BarEntry> getEntries();

    int getColor(int index);

    boolean isDrawValuesEnabled();
}
