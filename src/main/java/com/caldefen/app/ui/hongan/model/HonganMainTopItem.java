package com.caldefen.app.ui.hongan.model;

import java.util.ArrayList;

/**
 * Ranking categories response: code "00000" means success.
 */
public class HonganMainTopItem {
    public String code;

    public ArrayList<HonganMainTopBean> data;

    public String msg;

    /**
     * Test success with "00000".equals(getCode()), which also copes with a null code.
     */
    public String getCode() {
        return this.code;
    }

    public ArrayList<HonganMainTopBean> getData() {
        return this.data;
    }
}
