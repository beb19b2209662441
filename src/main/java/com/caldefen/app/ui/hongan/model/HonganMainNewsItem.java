/*
 * Wraps one page of alarm news as a code string, an errno string, a message and an ArrayList of
 * HonganMainNewsBean entries, along with a total row count.
 */
package com.caldefen.app.ui.hongan.model;

import java.util.ArrayList;

public class HonganMainNewsItem {
    public String code;

    public ArrayList<HonganMainNewsBean> data;

    public String errno;

    public String msg;

    /**
     * totalRowsCount is a separate int and is not derived from data.size(), so the two can differ.
     * It reads 0 when unset.
     */
    public int totalRowsCount;

    public String getCode() {
        return this.code;
    }

    public ArrayList<HonganMainNewsBean> getData() {
        return this.data;
    }

    public String getErrno() {
        return this.errno;
    }

    public String getMsg() {
        return this.msg;
    }

    public int getTotalRowsCount() {
        return this.totalRowsCount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(ArrayList<HonganMainNewsBean> data) {
        this.data = data;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTotalRowsCount(int totalRowsCount) {
        this.totalRowsCount = totalRowsCount;
    }
}
