/*
 * Describes one alarm news entry: its date, title, type, link, company short name and party id, a
 * new rating, three integer risk scores, a list of AlarmlabelBean labels and a last_id string.
 * HonganMainNewsItem carries a list of these.
 */
package com.caldefen.app.ui.hongan.model;

import java.util.ArrayList;

public class HonganMainNewsBean {
    public String alarm_date;

    /**
     * A list of label beans rather than a single one, and null when unset.
     */
    public ArrayList<AlarmlabelBean> alarm_label;

    public String alarm_title;

    public String alarm_type;

    public String alarm_url;

    /**
     * The three risk scores are ints, so a missing value reads as 0. Zero therefore cannot be told
     * apart from an absent score.
     */
    public int default_risk_score;

    public int fina_risk_score;

    /**
     * Kept as a String, so any ordering or paging logic must compare it as text or parse it first.
     */
    public String last_id;

    public String new_rating;

    /**
     * party_id is a String here, unlike the int party_id in BarChartBean, RiskBean and the other
     * Data classes. Comparing across them needs a conversion.
     */
    public String party_id;

    public int pub_senti_risk_score;

    public String sec_short_name;

    public String getAlarm_date() {
        return this.alarm_date;
    }

    public ArrayList<AlarmlabelBean> getAlarm_label() {
        return this.alarm_label;
    }

    public String getAlarm_title() {
        return this.alarm_title;
    }

    public String getAlarm_type() {
        return this.alarm_type;
    }

    public String getAlarm_url() {
        return this.alarm_url;
    }

    public int getDefault_risk_score() {
        return this.default_risk_score;
    }

    public int getFina_risk_score() {
        return this.fina_risk_score;
    }

    public String getLast_id() {
        return this.last_id;
    }

    public String getNew_rating() {
        return this.new_rating;
    }

    public String getParty_id() {
        return this.party_id;
    }

    public int getPub_senti_risk_score() {
        return this.pub_senti_risk_score;
    }

    public String getSec_short_name() {
        return this.sec_short_name;
    }

    public void setAlarm_date(String alarm_date) {
        this.alarm_date = alarm_date;
    }

    public void setAlarm_label(ArrayList<AlarmlabelBean> alarm_label) {
        this.alarm_label = alarm_label;
    }

    public void setAlarm_title(String alarm_title) {
        this.alarm_title = alarm_title;
    }

    public void setAlarm_type(String alarm_type) {
        this.alarm_type = alarm_type;
    }

    public void setAlarm_url(String alarm_url) {
        this.alarm_url = alarm_url;
    }

    public void setDefault_risk_score(int default_risk_score) {
        this.default_risk_score = default_risk_score;
    }

    public void setFina_risk_score(int fina_risk_score) {
        this.fina_risk_score = fina_risk_score;
    }

    public void setLast_id(String last_id) {
        this.last_id = last_id;
    }

    public void setNew_rating(String new_rating) {
        this.new_rating = new_rating;
    }

    public void setParty_id(String party_id) {
        this.party_id = party_id;
    }

    public void setPub_senti_risk_score(int pub_senti_risk_score) {
        this.pub_senti_risk_score = pub_senti_risk_score;
    }

    public void setSec_short_name(String sec_short_name) {
        this.sec_short_name = sec_short_name;
    }
}
