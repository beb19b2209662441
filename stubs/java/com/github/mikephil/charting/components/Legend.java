/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (not on Maven Central): only the members the app calls.
 */
package com.github.mikephil.charting.components;

/** The data set's colour key; the app only turns it off. */
public class Legend extends ComponentBase {
}
