/*
 * One record with a title, a status code, a coin count and r_time, plus a date string from
 * getTimeDate.
 */
package com.caldefen.app.model.bean;

import com.caldefen.app.util.DateUtil;

public class MeConferenceBean {
    public long r_time;
    public String title; //会议名称
    public int status;
    public int coin; //兑换金币数

    public long getR_time() {
        return r_time;
    }

    public void setR_time(long r_time) {
        this.r_time = r_time;
    }

    /**
     * Passes r_time as stored to DateUtil.formatDate, with none of the multiply-by-1000 step the
     * other beans' formatters apply.
     */
    public String getTimeDate() {
        return  DateUtil.formatDate(r_time);

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
