/*
 * Stand-in for Android-PickerView's OnOptionsSelectListener (the library is not on Maven Central):
 * told the chosen position of each column when the picker's confirm button is tapped.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
