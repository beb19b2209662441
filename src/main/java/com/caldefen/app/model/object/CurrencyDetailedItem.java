/*
 * Carries in data two int coin totals, in_coin and out_coin, along with a log_list of
 * CurrencyDetailedBean entries.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.CurrencyDetailedBean;

import java.util.ArrayList;

public class CurrencyDetailedItem extends BaseObject {

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, created as item.new Data() from an enclosing CurrencyDetailedItem.
     */
    public class Data {
        /**
         * Both counts read 0 when never set, and nothing here ties them to the entries in
         * log_list.
         */
        public int in_coin;
        public int out_coin;
        public ArrayList<CurrencyDetailedBean> log_list;

        public int getIn_coin() {
            return in_coin;
        }

        public ArrayList<CurrencyDetailedBean> getLog_list() {
            return log_list;
        }

        public int getOut_coin() {
            return out_coin;
        }

        public void setIn_coin(int in_coin) {
            this.in_coin = in_coin;
        }

        public void setLog_list(ArrayList<CurrencyDetailedBean> log_list) {
            this.log_list = log_list;
        }

        public void setOut_coin(int out_coin) {
            this.out_coin = out_coin;
        }
    }
}
