/*
 * Carries in data three ArticleBean lists: banner_list, online_newsconference and
 * soon_newsconference. All share the element type, so only the field chosen tells them apart; each
 * is null until set.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.ArticleBean;

import java.util.ArrayList;

public class ConfereceItem extends BaseObject {

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, bound to an enclosing ConfereceItem and created as
     * item.new Data().
     */
    public class Data {
        /**
         * Getters return the stored list itself, so edits made through them change this object.
         */
        public ArrayList<ArticleBean> banner_list;
        public ArrayList<ArticleBean> online_newsconference;
        public ArrayList<ArticleBean> soon_newsconference;

        public ArrayList<ArticleBean> getBanner_list() {
            return banner_list;
        }

        public ArrayList<ArticleBean> getOnline_newsconference() {
            return online_newsconference;
        }

        public ArrayList<ArticleBean> getSoon_newsconference() {
            return soon_newsconference;
        }

        public void setBanner_list(ArrayList<ArticleBean> banner_list) {
            this.banner_list = banner_list;
        }

        public void setOnline_newsconference(ArrayList<ArticleBean> online_newsconference) {
            this.online_newsconference = online_newsconference;
        }

        public void setSoon_newsconference(ArrayList<ArticleBean> soon_newsconference) {
            this.soon_newsconference = soon_newsconference;
        }
    }

}
