/*
 * Carries in data two article lists, top_list of ArticleDataBean and deepnews_list of ArticleBean,
 * with different element types; each is null until set.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.model.bean.ArticleDataBean;

import java.util.ArrayList;

public class ArticleItem extends BaseObject {

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class: each Data is tied to an enclosing ArticleItem and must be built as
     * item.new Data().
     */
    public class Data {
        public ArrayList<ArticleDataBean> top_list;
        public ArrayList<ArticleBean> deepnews_list;

        public ArrayList<ArticleBean> getDeepnews_list() {
            return deepnews_list;
        }

        public ArrayList<ArticleDataBean> getTop_list() {
            return top_list;
        }

        public void setDeepnews_list(ArrayList<ArticleBean> deepnews_list) {
            this.deepnews_list = deepnews_list;
        }

        public void setTop_list(ArrayList<ArticleDataBean> top_list) {
            this.top_list = top_list;
        }
    }
}
