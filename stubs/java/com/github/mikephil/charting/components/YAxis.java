/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (not on Maven Central): only the members the app calls.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
