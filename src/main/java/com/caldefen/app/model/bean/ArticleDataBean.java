/*
 * Extends an article with three lists from a detail reply: its comments, a list of expert users
 * and related articles. The lists are plain public fields, null until assigned, and the getters
 * hand back the same list objects rather than copies.
 */
package com.caldefen.app.model.bean;

import java.util.ArrayList;

//新闻信息类
public class ArticleDataBean extends ArticleBean {
    public ArrayList<CommentBean> comment_list; //新闻评论
    public ArrayList<UserInfoBean> expert_list;
    public ArrayList<ArticleBean> news_list;


    public ArrayList<CommentBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(ArrayList<CommentBean> comment_list) {
        this.comment_list = comment_list;
    }

    public ArrayList<UserInfoBean> getExpert_list() {
        return expert_list;
    }

    public void setExpert_list(ArrayList<UserInfoBean> expert_list) {
        this.expert_list = expert_list;
    }

    public ArrayList<ArticleBean> getNews_list() {
        return news_list;
    }

    public void setNews_list(ArrayList<ArticleBean> news_list) {
        this.news_list = news_list;
    }

}
