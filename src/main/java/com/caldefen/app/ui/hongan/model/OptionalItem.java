/*
 * Wraps a response made of a code string and a list of company rows. Each row holds a short name,
 * full name, party id, ticker and an is_added flag.
 */
package com.caldefen.app.ui.hongan.model;

import java.util.ArrayList;

public class OptionalItem {
    public String code;

    /**
     * Null until it is set. An empty list and a missing list are different states here.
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
     * Data is a non-static inner class, so direct construction needs an enclosing OptionalItem
     * instance.
     */
    public class Data {
        public String comp_name;

        /**
         * A plain boolean that defaults to false. Its getter follows the isIs_ naming produced by
         * the field name.
         */
        public boolean is_added;

        public String party_full_name;

        public int party_id;

        public String ticker_symbol;
        public String getComp_name() {
            return this.comp_name;
        }

        public boolean isIs_added() {
            return this.is_added;
        }

        public String getParty_full_name() {
            return this.party_full_name;
        }

        public int getParty_id() {
            return this.party_id;
        }

        public String getTicker_symbol() {
            return this.ticker_symbol;
        }

        public void setComp_name(String comp_name) {
            this.comp_name = comp_name;
        }

        public void setIs_added(boolean is_added) {
            this.is_added = is_added;
        }

        public void setParty_full_name(String party_full_name) {
            this.party_full_name = party_full_name;
        }

        public void setParty_id(int party_id) {
            this.party_id = party_id;
        }

        public void setTicker_symbol(String ticker_symbol) {
            this.ticker_symbol = ticker_symbol;
        }
    }
}
