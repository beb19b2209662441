/*
 * Carries one article in data together with lists of UserInfoBean experts, ArticleBean news items
 * and CommentBean comments, on top of what BaseObject holds. Data extends ArticleBean, so the
 * article's own fields and the three lists live on one object, each list null until set.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.model.bean.CommentBean;
import com.caldefen.app.model.bean.UserInfoBean;

import java.util.ArrayList;

public class ArticleDetailItem extends BaseObject {

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so each instance is bound to an enclosing
     * ArticleDetailItem and must be created as item.new Data().
     */
    public class Data extends ArticleBean {
        public ArrayList<UserInfoBean> expert_list;
        public ArrayList<ArticleBean> news_list;
        public ArrayList<CommentBean> comment_list;

        public ArrayList<CommentBean> getComment_list() {
            return comment_list;
        }

        public ArrayList<UserInfoBean> getExpert_list() {
            return expert_list;
        }

        public ArrayList<ArticleBean> getNews_list() {
            return news_list;
        }

        public void setComment_list(ArrayList<CommentBean> comment_list) {
            this.comment_list = comment_list;
        }

        public void setExpert_list(ArrayList<UserInfoBean> expert_list) {
            this.expert_list = expert_list;
        }

        public void setNews_list(ArrayList<ArticleBean> news_list) {
            this.news_list = news_list;
        }
    }
}
