/*
 * One row of a chat list: the other user's id, plus user_name, head_img, company_name, position, a
 * content string, its time in seconds and a read flag. Three time strings come from r_time:
 * gettime goes through DateUtil.formatTime with the raw seconds, while getweek and getHour
 * multiply by 1000 and use SimpleDateFormat.
 */
package com.caldefen.app.model.bean;

import com.caldefen.app.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 好友聊天列表
 *
 */
public class FriendChatListBean {

    public String user_id;  // 对方的UserId
    public String user_name; // 名称
    public String head_img; //头像
    public String company_name; //公司名称
    public String position; //职位
    public long r_time; //时间戳（秒）
    public String content;
    /**
     * Stored as an int flag, not a boolean; nothing here limits it to 0 or 1.
     */
    public int is_read; //是否已读

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }


    public long getR_time() {
        return r_time;
    }

    public void setR_time(long r_time) {
        this.r_time = r_time;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    /**
     * Any exception thrown while formatting is swallowed and the empty initial string is returned
     * instead.
     */
    public String gettime(){
        String str = "";
        try {
            str=DateUtil.formatTime(getR_time());
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Dotted date and abbreviated weekday, the same pattern as FriendChatBean.getweek.
     */
    public String getweek(){
        return DateUtil.format(r_time * 1000, new SimpleDateFormat("yyyy.MM.dd EEE", Locale.getDefault()));
    }

    /**
     * 24-hour hours and minutes from r_time in milliseconds.
     */
    public String getHour(){
        return DateUtil.format(r_time * 1000, new SimpleDateFormat("HH:mm", Locale.getDefault()));
    }

}
