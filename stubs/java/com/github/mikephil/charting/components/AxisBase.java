/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.AxisBase (not on Maven Central): only the members the app calls.
 */
package com.github.mikephil.charting.components;

public class AxisBase extends ComponentBase {

    public boolean drawGridLines = true;
    public int labelCount = 6;

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    /**
     * Any count is kept here; the library clamps it to between 2 and 25.
     */
    public void setLabelCount(int count) {
        this.labelCount = count;
    }
}
