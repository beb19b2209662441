/*
 * Describes one indicator for a bar chart: its name, value, percentage score, rank, end date and
 * abnormal-content text. The bar colour is not stored but worked out from the rank each time it is
 * read.
 */
package com.caldefen.app.ui.hongan.model;

import android.graphics.Color;

public class BarChartBean {
    public String abnormal_content;
    public int chartcolor;
    public String end_date;
    public String index_name;
    public float index_value;
    public float percentage_score;
    public int party_id;
    public String rank;

    public String getAbnormal_content() {
        return this.abnormal_content;
    }
    /**
     * Reads only rank, never the chartcolor field, and calls Color.parseColor on every call to get
     * an opaque ARGB int. "正常", "提示" and "关注" each get their own colour. Any other rank, including
     * null, gets the fourth colour. The literal's equals is used, so a null rank falls to the last
     * branch instead of throwing.
     */
    public int getChartcolor() {
        int color;
        if ("正常".equals(rank)) {
            color = Color.parseColor("#0776F7");
        } else if ("提示".equals(rank)) {
            color = Color.parseColor("#52BA75");
        } else if ("关注".equals(rank)) {
            color = Color.parseColor("#FE902E");
        } else {
            color = Color.parseColor("#FC3344");
        }
        return color;

    }
    public String getEnd_date() {
        return this.end_date;
    }

    public String getIndex_name() {
        return this.index_name;
    }

    public float getIndex_value() {
        return this.index_value;
    }

    public int getParty_id() {
        return this.party_id;
    }

    public float getPercentage_score() {
        return this.percentage_score;
    }

    public String getRank() {
        return this.rank;
    }

    public void setAbnormal_content(String abnormal_content) {
        this.abnormal_content = abnormal_content;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setIndex_name(String index_name) {
        this.index_name = index_name;
    }

    public void setIndex_value(float index_value) {
        this.index_value = index_value;
    }

    public void setParty_id(int party_id) {
        this.party_id = party_id;
    }

    public void setPercentage_score(float percentage_score) {
        this.percentage_score = percentage_score;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
