/*
 * Carries a list of ArticleBean in data alongside whatever BaseObject holds; data is null until
 * set.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.ArticleBean;

import java.util.ArrayList;

public class BannerItem extends BaseObject {

    public ArrayList<ArticleBean> data;

    public ArrayList<ArticleBean> getData() {
        return data;
    }

    public void setData(ArrayList<ArticleBean> data) {
        this.data = data;
    }

}
