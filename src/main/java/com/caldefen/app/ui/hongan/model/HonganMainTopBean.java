/*
 * Holds one ranking category as three strings: a code, a display name and a count.
 */
package com.caldefen.app.ui.hongan.model;

public class HonganMainTopBean {
    public String ranking_category_code;

    public String ranking_category_name;

    /**
     * The count is a String, so it must be parsed before any arithmetic or numeric sort. Null
     * stays null.
     */
    public String ranking_num;

    public String getRanking_category_code() {
        return this.ranking_category_code;
    }

    public String getRanking_category_name() {
        return this.ranking_category_name;
    }

    public String getRanking_num() {
        return this.ranking_num;
    }

    public void setRanking_category_code(String ranking_category_code) {
        this.ranking_category_code = ranking_category_code;
    }

    public void setRanking_category_name(String ranking_category_name) {
        this.ranking_category_name = ranking_category_name;
    }

    public void setRanking_num(String ranking_num) {
        this.ranking_num = ranking_num;
    }
}
