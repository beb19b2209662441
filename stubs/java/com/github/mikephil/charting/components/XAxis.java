/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis (not on Maven Central): only the members the app calls.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    public XAxisPosition position = XAxisPosition.TOP;

    /**
     * Kept only: this stub's BarChart always draws the x labels along the bottom.
     */
    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
