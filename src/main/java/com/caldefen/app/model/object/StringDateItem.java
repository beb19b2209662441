package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;

import java.util.ArrayList;

/**
 * A list of plain strings, such as days or keywords; data stays null until it is set.
 */
public class StringDateItem extends BaseObject {
    public ArrayList<String> data;

    /**
     * Returns the stored list itself, so changes by the caller show here.
     */
    public ArrayList<String> getData() {
        return data;
    }
}
