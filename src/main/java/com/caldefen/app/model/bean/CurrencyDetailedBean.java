/*
 * One coin-history entry: coin count, remark, type code and a time in seconds, with getTime for
 * display.
 */
package com.caldefen.app.model.bean;

import com.caldefen.app.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 金币明细
 *
 */
public class CurrencyDetailedBean {

    public long r_time; //时间戳

    public String remark; //备注

    public int type;

    public int coin; //金币数

    public long getR_time() {
        return r_time;
    }

    public void setR_time(long r_time) {
        this.r_time = r_time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    /**
     * Multiplies r_time by 1000 to get milliseconds and formats year.month.day hour:minute with
     * dots, using a new formatter in the default locale each call.
     */
    public String getTime(){
        return DateUtil.format(r_time * 1000, new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()));
    }
}
