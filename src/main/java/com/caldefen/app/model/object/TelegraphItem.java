/*
 * Wraps a list of ArticleBean as the data payload; getData returns the stored list itself, not a
 * copy.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.ArticleBean;

import java.util.ArrayList;

public class TelegraphItem extends BaseObject {
    public ArrayList<ArticleBean> data;

    public ArrayList<ArticleBean> getData() {
        return data;
    }

    public void setData(ArrayList<ArticleBean> data) {
        this.data = data;
    }
}
