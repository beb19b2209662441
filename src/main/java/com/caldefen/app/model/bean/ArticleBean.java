/*
 * Holds one article as public fields with accessors, serves as an XBanner item by supplying
 * cover_img as the image and title as the caption, and derives display strings from r_time. The
 * format methods multiply the seconds in r_time by 1000 to get milliseconds and build a new
 * SimpleDateFormat in the default locale on every call, so no formatter is shared. Being
 * Serializable lets a whole article, with its labels, be written or passed as one object.
 */
package com.caldefen.app.model.bean;

import android.text.TextUtils;

import com.caldefen.app.util.DateUtil;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

//新闻信息类
public class ArticleBean extends SimpleBannerInfo implements Serializable {
    public String id;
    public String news_id;  //新闻id
    public String tid;
    public String title;  //标题
    public String from_source; //来源
    public long r_time;    //时间戳（秒）
    public String cover_img;
    public String content;
    public int comment_num; //评论数
    public int view_num; //浏览数
    public int share_num; //分享数
    public String remark;
    public ArrayList<LabelsBean> labels; //关联标签
    public String img;
    public String[] img_list;  //图片列表
    public int is_red;
    /**
     * Only setDay writes this field; getDay ignores it and formats r_time afresh, so the two can
     * differ if r_time changes after setDay.
     */
    public String day;
    public int type;
    /**
     * Has no accessors; code reads and writes it directly.
     */
    public boolean isRead; //是否已读
    public int belong;


    public int getBelong() {
        return belong;
    }

    public void setBelong(int belong) {
        this.belong = belong;
    }

    /**
     * Pattern gives year-month-day, abbreviated weekday, then hours and minutes; getweek2 moves
     * the weekday to the end and getweek1 drops the year.
     */
    public String getweek(){
        return DateUtil.format(r_time * 1000, new SimpleDateFormat("yyyy-MM-dd E HH:mm", Locale.getDefault()));
    }

    public String getweek1(){
        return DateUtil.format(r_time * 1000, new SimpleDateFormat("MM-dd HH:mm E", Locale.getDefault()));
    }

    public String getweek2(){
        return DateUtil.format(r_time * 1000, new SimpleDateFormat("yyyy-MM-dd HH:mm E", Locale.getDefault()));
    }

    public String getHour(){
        return DateUtil.format(r_time * 1000, new SimpleDateFormat("HH:mm", Locale.getDefault()));
    }

    /**
     * Milliseconds from the seconds in r_time; the multiply is done in long, so large second
     * counts do not overflow int.
     */
    public long getTimeInMillis(){
        return r_time * 1000;
    }

    public String getdate(){
        return DateUtil.format(r_time * 1000, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
    }

    /**
     * Fills day from r_time as year-month-day; it must be called after r_time is set, or day
     * reflects a zero timestamp.
     */
    public void setDay(){
        day = DateUtil.format(r_time * 1000, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
    }

    public String[] getImg_list() {
        return img_list;
    }

    public void setImg_list(String[] img_list) {
        this.img_list = img_list;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }


    public ArrayList<LabelsBean> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<LabelsBean> labels) {
        this.labels = labels;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIs_red() {
        return is_red;
    }

    public void setIs_red(int is_red) {
        this.is_red = is_red;
    }

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public String getFrom_source() {
        return from_source;
    }

    public void setFrom_source(String from_source) {
        this.from_source = from_source;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getContent() {
        // Trims surrounding whitespace only when content is non-empty; null and the empty string
        // come back as they are.
        if (!TextUtils.isEmpty(content)) {
            return content.trim();
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Passes r_time as stored, without the scaling to milliseconds, and turns any exception from
     * DateUtil into an empty result.
     */
    public String gettime(){
        String str = "";
        try {
            str=DateUtil.formatTime(getR_time());
        } catch (Exception e) {
        }
        return str;
    }

    public long getR_time() {
        return r_time;
    }

    public void setR_time(long r_time) {
        this.r_time = r_time;
    }

    public String getDay() {
        return DateUtil.format(r_time * 1000, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
    }

    /**
     * XBanner takes the image address from here; it is cover_img, not img or img_list.
     */
    @Override
    public String getXBannerUrl() {
        return getCover_img();
    }

    @Override
    public String getXBannerTitle() {
        return getTitle();
    }
}
