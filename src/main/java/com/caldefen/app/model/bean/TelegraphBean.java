/*
 * Holds one timed item with a title, content, image list, labels, an is_red value and a read flag,
 * and turns its stored time into display strings. Time is kept as r_time in seconds, and each time
 * getter scales it to milliseconds before use.
 */
package com.caldefen.app.model.bean;

import com.caldefen.app.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TelegraphBean {

    public String title;
    public String[] img_list;
    public ArrayList<LabelsBean> labels;
    public String tid;
    /**
     * Seconds, not milliseconds: an r_time of 60 gives a getTimeInMillis of 60000.
     */
    public long r_time;
    public int is_red;
    public String content;
    public boolean isRead;

    public String getContent() {
        return content;
    }

    public String getHour() {
        // Builds a new 24-hour HH:mm formatter in the default locale on each call.
        return DateUtil.format(r_time * 1000, new SimpleDateFormat("HH:mm", Locale.getDefault()));

    }

    public String[] getImg_list() {
        return img_list;
    }

    public int getIs_red() {
        return is_red;
    }

    public ArrayList<LabelsBean> getLabels() {
        return labels;
    }

    /**
     * Returns a formatted String, not the stored long, so this getter and setR_time differ in
     * type.
     */
    public String getR_time() {
        return DateUtil.format(r_time * 1000, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
    }

    public String getTid() {
        return tid;
    }

    public long getTimeInMillis() {
        return r_time * 1000;

    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImg_list(String[] img_list) {
        this.img_list = img_list;
    }

    public void setIs_red(int is_red) {
        this.is_red = is_red;
    }

    public void setLabels(ArrayList<LabelsBean> labels) {
        this.labels = labels;
    }

    public void setR_time(long r_time) {
        this.r_time = r_time;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
