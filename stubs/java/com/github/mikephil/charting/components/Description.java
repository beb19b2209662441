/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description (not on Maven Central): only the members the app calls.
 */
package com.github.mikephil.charting.components;

/** The text in the chart's corner; the app only turns it off. */
public class Description extends ComponentBase {
}
