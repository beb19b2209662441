/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarEntry (not on Maven Central): only the members the app calls.
 */
package com.github.mikephil.charting.data;

public class BarEntry {

    public float x;
    public float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
