/*
 * Holds one user's profile: name, city, company, profession, position, head image, labels, coin
 * counts, friend count, status and auth values. It is Serializable and exposes public fields with
 * getters and setters; only getFocus_on does more than return its field.
 */
package com.caldefen.app.model.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape; adding or
 * removing fields changes it, and copies serialized before such a change then fail to read back.
 */
public class UserInfoBean implements Serializable {

    public String city;
    public String company_name;
    public String contribution;
    public String user_name;
    /**
     * Coin counts and friend_count are ints and read 0 when never set.
     */
    public int devote_coin;
    public int total_coin;
    public String focus_on;
    public int friend_count;
    public String head_img;
    public int status;
    /**
     * labels is one String here, unlike the list used in TelegraphBean.
     */
    public String labels;
    public String tid;
    public int auth;
    public String profession;
    public String position;
    public String auth_remark;
    public String remark;
    public String zm;

    public int getAuth() {
        return auth;
    }

    public String getAuth_remark() {
        return auth_remark;
    }

    public String getCity() {
        return city;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getContribution() {
        return contribution;
    }

    public int getDevote_coin() {
        return devote_coin;
    }

    public String getFocus_on() {
        // Writes the fixed placeholder text into the field on the first call that finds it null,
        // so the field is no longer null afterwards; reading the public field directly before that
        // still yields null.
        if (focus_on == null) {
            focus_on = "未知";
        }
        return focus_on;
    }

    public int getFriend_count() {
        return friend_count;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getLabels() {
        return labels;
    }

    public String getPosition() {
        return position;
    }

    public String getProfession() {
        return profession;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public String getTid() {
        return tid;
    }

    public int getTotal_coin() {
        return total_coin;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getZm() {
        return zm;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setAuth_remark(String auth_remark) {
        this.auth_remark = auth_remark;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setContribution(String contribution) {
        this.contribution = contribution;
    }

    public void setDevote_coin(int devote_coin) {
        this.devote_coin = devote_coin;
    }

    /**
     * Storing null is allowed, but the next getFocus_on call replaces it with the placeholder.
     */
    public void setFocus_on(String focus_on) {
        this.focus_on = focus_on;
    }

    public void setFriend_count(int friend_count) {
        this.friend_count = friend_count;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTotal_coin(int total_coin) {
        this.total_coin = total_coin;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setZm(String zm) {
        this.zm = zm;
    }
}
