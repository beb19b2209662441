/*
 * Wraps a response made of a code string and a single Data object for one company's risk today.
 * Data holds the company name, ticker, party id, a watch flag, a risk evaluation text and a list
 * of AlarmlabelBean risk points.
 */
package com.caldefen.app.ui.hongan.model;

import java.util.ArrayList;

public class CompTodayRiskPointBean {
    public String code;

    public Data data;

    public String getCode() {
        return this.code;
    }

    public Data getData() {
        return this.data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so creating it outside an instance needs outer.new Data().
     */
    public class Data {
        public String comp_name;

        /**
         * A plain boolean, so it reads false when unset. Its getter is named isIs_added because
         * the field name already starts with "is".
         */
        public boolean is_added;

        public int party_id;

        public String ticker_symbol;

        public String today_risk_evaluation;

        /**
         * Can be null or empty. Each element carries one label and its alarm_rat string.
         */
        public ArrayList<AlarmlabelBean> today_risk_point;
        public String getComp_name() {
            return this.comp_name;
        }

        public boolean isIs_added() {
            return this.is_added;
        }

        public int getParty_id() {
            return this.party_id;
        }

        public String getTicker_symbol() {
            return this.ticker_symbol;
        }

        public String getToday_risk_evaluation() {
            return this.today_risk_evaluation;
        }

        public ArrayList<AlarmlabelBean> getToday_risk_point() {
            return this.today_risk_point;
        }

        public void setComp_name(String comp_name) {
            this.comp_name = comp_name;
        }

        public void setIs_added(boolean is_added) {
            this.is_added = is_added;
        }

        public void setParty_id(int party_id) {
            this.party_id = party_id;
        }

        public void setTicker_symbol(String ticker_symbol) {
            this.ticker_symbol = ticker_symbol;
        }

        public void setToday_risk_evaluation(String today_risk_evaluation) {
            this.today_risk_evaluation = today_risk_evaluation;
        }

        public void setToday_risk_point(ArrayList<AlarmlabelBean> today_risk_point) {
            this.today_risk_point = today_risk_point;
        }
    }
}
