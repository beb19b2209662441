/*
 * Holds a news detail as public fields with accessors: tid, title, abstract, creator, body
 * content, video_url and font_url strings, source, cover and two comment counts. getCtime is the
 * only derived value, formatted from the seconds in r_time. NewsInfoBean extends this class
 * without adding members, so everything here applies to it too. Unlike ArticleBean, it is not
 * Serializable and extends nothing.
 */
package com.caldefen.app.model.bean;

import com.caldefen.app.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

//新闻信息类
public class NewsDetailBean {
    public String  tid; //新闻id
    public String  title; //标题
    public String abstract_info; //摘要
    public String  creator;
    public long r_time;    //时间戳（秒）
    public String  video_url; //视频地址
    /**
     * font_url is held and returned unchanged; nothing in this class reads it.
     */
    public String  font_url;
    public String  content;  //新闻正文
    public String  video_title; //视频标题
    public String from_source; //文章来源
    public String cover_img; //封面
    public int comment_num; //评论数
    /**
     * comment_num and comment_count are independent fields; no method here keeps them equal, so
     * each is whatever was last set.
     */
    public int comment_count;


    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getFrom_source() {
        return from_source;
    }

    public void setFrom_source(String from_source) {
        this.from_source = from_source;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getAbstract_info() {
        return abstract_info;
    }

    public void setAbstract_info(String abstract_info) {
        this.abstract_info = abstract_info;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    /**
     * Year-month-day and abbreviated weekday, no time of day; r_time is multiplied by 1000 for
     * milliseconds and a new default-locale formatter is built each call.
     */
    public String getCtime() {
        return DateUtil.format(r_time * 1000, new SimpleDateFormat("yyyy-MM-dd E", Locale.getDefault()));
    }

    public long getR_time() {
        return r_time;
    }

    public void setR_time(long r_time) {
        this.r_time = r_time;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getFont_url() {
        return font_url;
    }

    public void setFont_url(String font_url) {
        this.font_url = font_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }



}
