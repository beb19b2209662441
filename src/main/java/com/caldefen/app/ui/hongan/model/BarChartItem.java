package com.caldefen.app.ui.hongan.model;

import java.util.ArrayList;

/**
 * Bar chart values response: code "00000" means success.
 */
public class BarChartItem {
    public String code;

    public ArrayList<BarChartBean> data;

    public String msg;

    /**
     * Stays null unless set; "00000".equals(getCode()) tests success without a null check.
     */
    public String getCode() {
        return this.code;
    }

    public ArrayList<BarChartBean> getData() {
        return this.data;
    }
}
