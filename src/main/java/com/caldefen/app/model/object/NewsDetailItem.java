/*
 * Carries one news detail in data together with lists of LabelsBean labels, UserInfoBean experts,
 * ArticleBean news items and CommentBean comments. Data extends NewsDetailBean, so the detail's
 * own fields and the four lists live on one object, each list null until set.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.model.bean.CommentBean;
import com.caldefen.app.model.bean.LabelsBean;
import com.caldefen.app.model.bean.NewsDetailBean;
import com.caldefen.app.model.bean.UserInfoBean;

import java.util.ArrayList;

public class NewsDetailItem extends BaseObject {

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, bound to an enclosing NewsDetailItem and created as item.new Data().
     */
    public class Data extends NewsDetailBean {
        /**
         * labels holds LabelsBean objects, not a single String as in UserInfoBean.
         */
        public ArrayList<LabelsBean> labels;
        public ArrayList<UserInfoBean> expert_list;
        public ArrayList<ArticleBean> news_list;
        public ArrayList<CommentBean> comment_list;

        public ArrayList<CommentBean> getComment_list() {
            return comment_list;
        }

        public ArrayList<UserInfoBean> getExpert_list() {
            return expert_list;
        }

        public ArrayList<LabelsBean> getLabels() {
            return labels;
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

        public void setLabels(ArrayList<LabelsBean> labels) {
            this.labels = labels;
        }

        public void setNews_list(ArrayList<ArticleBean> news_list) {
            this.news_list = news_list;
        }
    }
}
