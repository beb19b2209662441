/*
 * Holds one selectable option as a code string, a value string and a checked flag.
 */
package com.caldefen.app.ui.hongan.model;

public class TradingBlockBean {

    public String Type_Code;
    public String Type_Value;
    /**
     * The boolean property is exposed as isChecked()/setChecked(). It starts false.
     */
    public boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getType_Code() {
        return Type_Code;
    }

    public String getType_Value() {
        return Type_Value;
    }

    public void setType_Code(String type_Code) {
        Type_Code = type_Code;
    }

    public void setType_Value(String type_Value) {
        Type_Value = type_Value;
    }
}
