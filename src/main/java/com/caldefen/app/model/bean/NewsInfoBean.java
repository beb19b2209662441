package com.caldefen.app.model.bean;

//新闻详情信息
public class NewsInfoBean extends NewsDetailBean {
}
