/*
 * Stand-in for Android-PickerView's IPickerViewData (the library is not on Maven Central): an item
 * that gives the picker the text to show for it.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
