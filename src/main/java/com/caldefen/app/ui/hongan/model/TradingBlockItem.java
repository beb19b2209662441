package com.caldefen.app.ui.hongan.model;

import java.util.ArrayList;

/**
 * Trading block list response: code "00000" means success.
 */
public class TradingBlockItem {
    public String code;

    public ArrayList<TradingBlockBean> data;

    public String msg;

    /**
     * A null code is possible; "00000".equals(getCode()) tests success without a separate check.
     */
    public String getCode() {
        return this.code;
    }

    public ArrayList<TradingBlockBean> getData() {
        return this.data;
    }
}
