/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.ComponentBase (not on Maven Central): only the members the app calls.
 */
package com.github.mikephil.charting.components;

public class ComponentBase {

    public boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
