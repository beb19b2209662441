/*
 * Holds a search result: the inherited BaseObject fields plus one Data block that groups matches
 * into five categories, each carried as a list of beans beside a separate count. Callers read a
 * category through getData() and then the matching list and number getters. All getters hand back
 * the stored references, so edits to a returned list change this object.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.model.bean.LabelsBean;

import java.util.ArrayList;

public class SearchDataItem extends BaseObject {
    /**
     * Null until setData or direct assignment fills it, so callers must check it before reading
     * any category.
     */
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Inner (non-static) class, so constructing a Data directly needs an enclosing SearchDataItem
     * instance, as in item.new Data(). Each count is a plain field set on its own. Nothing here
     * derives it from, or checks it against, the size of its list, so a list can be null while its
     * count is nonzero.
     */
    public class Data {
        public ArrayList<ArticleBean> deep_news_list;
        public int deep_news_num;
        public ArrayList<ArticleBean> news_draft_list;
        public int news_draft_num;
        public ArrayList<ArticleBean> news_flash_list;
        public int news_flash_num;
        /**
         * The topic category is the only one typed as LabelsBean; the other four lists hold
         * ArticleBean.
         */
        public ArrayList<LabelsBean> news_topic_list;
        public int news_topic_num;
        public ArrayList<ArticleBean> study_news_list;
        public int study_news_num;

        public ArrayList<ArticleBean> getDeep_news_list() {
            return deep_news_list;
        }

        public void setDeep_news_list(ArrayList<ArticleBean> deep_news_list) {
            this.deep_news_list = deep_news_list;
        }

        public int getDeep_news_num() {
            return deep_news_num;
        }

        public void setDeep_news_num(int deep_news_num) {
            this.deep_news_num = deep_news_num;
        }

        public ArrayList<ArticleBean> getNews_draft_list() {
            return news_draft_list;
        }

        public void setNews_draft_list(ArrayList<ArticleBean> news_draft_list) {
            this.news_draft_list = news_draft_list;
        }

        public int getNews_draft_num() {
            return news_draft_num;
        }

        public void setNews_draft_num(int news_draft_num) {
            this.news_draft_num = news_draft_num;
        }

        public ArrayList<ArticleBean> getNews_flash_list() {
            return news_flash_list;
        }

        public void setNews_flash_list(ArrayList<ArticleBean> news_flash_list) {
            this.news_flash_list = news_flash_list;
        }

        public int getNews_flash_num() {
            return news_flash_num;
        }

        public void setNews_flash_num(int news_flash_num) {
            this.news_flash_num = news_flash_num;
        }

        public ArrayList<LabelsBean> getNews_topic_list() {
            return news_topic_list;
        }

        public void setNews_topic_list(ArrayList<LabelsBean> news_topic_list) {
            this.news_topic_list = news_topic_list;
        }

        public int getNews_topic_num() {
            return news_topic_num;
        }

        public void setNews_topic_num(int news_topic_num) {
            this.news_topic_num = news_topic_num;
        }

        public ArrayList<ArticleBean> getStudy_news_list() {
            return study_news_list;
        }

        public void setStudy_news_list(ArrayList<ArticleBean> study_news_list) {
            this.study_news_list = study_news_list;
        }

        public int getStudy_news_num() {
            return study_news_num;
        }

        public void setStudy_news_num(int study_news_num) {
            this.study_news_num = study_news_num;
        }
    }

}
