/*
 * Holds one tag with its ids, name, head_img, remark, follower count and two int flags, and
 * formats its update_time for display. Serializable, so it can travel inside an ArticleBean's
 * labels list when that article is serialized.
 */
package com.caldefen.app.model.bean;

import com.caldefen.app.util.DateUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

//标签信息类
public class LabelsBean implements Serializable {
    /**
     * id and tid are separate string fields with their own accessors; the class does not relate
     * them.
     */
    public String id;
    public String tid; //标签id
    public String name;
    public String head_img; //标签头像
    public String remark; //标签简介
    /**
     * Treated as seconds: both display methods multiply it by 1000 before formatting.
     */
    public long update_time; //标签信息更新时间
    /**
     * These int flags are stored as received; nothing here restricts them to 0 or 1.
     */
    public int is_focus;  //是否有关注
    public int is_hot; //是否热点标签
    public int focus_num; //关注用户数量

    /**
     * Month-day, 24-hour time, then abbreviated weekday, with no year, in the default locale.
     */
    public String getweek(){
        return DateUtil.format(update_time * 1000, new SimpleDateFormat("MM-dd HH:mm E", Locale.getDefault()));
    }

    public String getHour(){
        return DateUtil.format(update_time * 1000, new SimpleDateFormat("HH:mm", Locale.getDefault()));
    }


    public int getFocus_num() {
        return focus_num;
    }

    public void setFocus_num(int focus_num) {
        this.focus_num = focus_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }
}
