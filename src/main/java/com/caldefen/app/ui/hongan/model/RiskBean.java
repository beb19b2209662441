/*
 * Holds one ranked company entry as an int party id plus string ranking value, short name and
 * ticker.
 */
package com.caldefen.app.ui.hongan.model;

public class RiskBean {
   public int party_id;
   /**
    * Kept as a String, so sorting by it is lexical unless it is parsed. For example, "10" sorts
    * before "9".
    */
   public String ranking_value;
   public String sec_short_name;
   public String ticker_symbol;

    public int getParty_id() {
        return party_id;
    }

    public String getRanking_value() {
        return ranking_value;
    }

    public String getSec_short_name() {
        return sec_short_name;
    }

    public String getTicker_symbol() {
        return ticker_symbol;
    }

    public void setParty_id(int party_id) {
        this.party_id = party_id;
    }

    public void setRanking_value(String ranking_value) {
        this.ranking_value = ranking_value;
    }

    public void setSec_short_name(String sec_short_name) {
        this.sec_short_name = sec_short_name;
    }

    public void setTicker_symbol(String ticker_symbol) {
        this.ticker_symbol = ticker_symbol;
    }
}
