/*
 * Holds one chat message's text, time and two int codes, type and flag, whose meanings are not set
 * here.
 */
package com.caldefen.app.model.bean;

import com.caldefen.app.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One chat message. getHour and getweek scale r_time by 1000.
 */
public class FriendChatBean {

    public String  content; //内容
    public long  r_time; //时间戳
    public int  type;
    public int flag;
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getR_time() {
        return r_time;
    }

    public void setR_time(long r_time) {
        this.r_time = r_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Hours and minutes in 24-hour form, since the pattern uses HH.
     */
    public String getHour(){
        return DateUtil.format(r_time * 1000, new SimpleDateFormat("HH:mm", Locale.getDefault()));
    }

    /**
     * Dotted year.month.day followed by the abbreviated weekday name in the device's default
     * locale; a new formatter is built per call.
     */
    public String getweek(){
        return DateUtil.format(r_time * 1000, new SimpleDateFormat("yyyy.MM.dd EEE", Locale.getDefault()));
    }

}
