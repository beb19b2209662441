/*
 * Wraps a response made of a code string and a list of matches. Each match holds a party full
 * name, an int party id, a short name and a ticker.
 */
package com.caldefen.app.ui.hongan.model;

import java.util.ArrayList;

public class SearchItem {
    public String code;

    /**
     * Null until it is set. Callers iterating it must check first.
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
     * Data is a non-static inner class, so making one directly needs searchItem.new Data().
     */
    public class Data {
        public String party_full_name;

        public int party_id;

        public String sec_short_name;

        public String ticker_symbol;
        public String getParty_full_name() {
            return this.party_full_name;
        }

        public int getParty_id() {
            return this.party_id;
        }

        public String getSec_short_name() {
            return this.sec_short_name;
        }

        public String getTicker_symbol() {
            return this.ticker_symbol;
        }

        public void setParty_full_name(String party_full_name) {
            this.party_full_name = party_full_name;
        }

        public void setParty_id(int party_id) {
            this.party_id = party_id;
        }

        public void setSec_short_name(String sec_short_name) {
            this.sec_short_name = sec_short_name;
        }

        public void setTicker_symbol(String ticker_symbol) {
            this.ticker_symbol = ticker_symbol;
        }
    }
}
