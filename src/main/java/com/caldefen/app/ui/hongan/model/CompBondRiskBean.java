/*
 * Wraps a response made of a code string and a list of bond rows for a company. Each row holds a
 * ticker, short name, external rating, remaining maturity, remaining size and an alarm string. All
 * fields are public and mutable, and nothing is checked or copied.
 */
package com.caldefen.app.ui.hongan.model;

import java.util.ArrayList;

public class CompBondRiskBean {
    public String code;

    /**
     * Stays null until it is set, so callers must guard before they iterate.
     */
    public ArrayList<Data> data;

    public String getCode() {
        return this.code;
    }

    public ArrayList<Data> getData() {
        return this.data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so building one directly in Java needs an enclosing
     * instance, as in outer.new Data().
     */
    public class Data {
        public String ext_rating;

        public String hongan_alarm;

        /**
         * Remaining maturity is kept as text, while remaining size below is an int that reads 0
         * when unset.
         */
        public String remain_maturity;

        public int remain_size;

        public String sec_short_name;

        public String ticker_symbol;
        public String getExt_rating() {
            return this.ext_rating;
        }

        public String getHongan_alarm() {
            return this.hongan_alarm;
        }

        public String getRemain_maturity() {
            return this.remain_maturity;
        }

        public int getRemain_size() {
            return this.remain_size;
        }

        public String getSec_short_name() {
            return this.sec_short_name;
        }

        public String getTicker_symbol() {
            return this.ticker_symbol;
        }

        public void setExt_rating(String ext_rating) {
            this.ext_rating = ext_rating;
        }

        public void setHongan_alarm(String hongan_alarm) {
            this.hongan_alarm = hongan_alarm;
        }

        public void setRemain_maturity(String remain_maturity) {
            this.remain_maturity = remain_maturity;
        }

        public void setRemain_size(int remain_size) {
            this.remain_size = remain_size;
        }

        public void setSec_short_name(String sec_short_name) {
            this.sec_short_name = sec_short_name;
        }

        public void setTicker_symbol(String ticker_symbol) {
            this.ticker_symbol = ticker_symbol;
        }
    }
}
