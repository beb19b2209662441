/*
 * Holds one comment: its text, r_time, and the user_name, head_img, company_name and position
 * strings shown with it, as public fields with accessors.
 */
package com.caldefen.app.model.bean;

import com.caldefen.app.util.DateUtil;

import java.io.Serializable;

/**
 * A comment entry. timeStr is never read; getTimeStr formats r_time on each call. Serializable, as
 * an article detail that holds comments is passed whole between screens.
 */
public class CommentBean implements Serializable {
    /**
     * Like the other strings, tid is stored and returned unchanged, with no checks.
     */
    public String tid;
    /**
     * Stored as received; getTimeStr hands it to DateUtil.formatTime without multiplying by 1000.
     */
    public long r_time;
    public String timeStr;
    public String content; //评论内容
    public String user_name;
    public String head_img;
    public String company_name;
    public String position;

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public long getR_time() {
        return r_time;
    }

    public void setR_time(long r_time) {
        this.r_time = r_time;
    }

    /**
     * Unlike gettime in ArticleBean and FriendChatListBean, no exception from formatTime is caught
     * here, so a failure reaches the caller.
     */
    public String getTimeStr() {
        return DateUtil.formatTime(getR_time());
    }



}
