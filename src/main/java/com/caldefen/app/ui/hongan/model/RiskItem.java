package com.caldefen.app.ui.hongan.model;

import java.util.ArrayList;

/**
 * Risk ranking response: code "00000" means success.
 */
public class RiskItem {
    public String code;

    public ArrayList<RiskBean> data;

    public String msg;

    /**
     * Stays null unless set; "00000".equals(getCode()) tests success without a null check.
     */
    public String getCode() {
        return this.code;
    }

    public ArrayList<RiskBean> getData() {
        return this.data;
    }
}
