/*
 * Carries a list of CommentBean in data alongside whatever BaseObject holds; the list is null
 * until set.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.CommentBean;

import java.util.ArrayList;

public class CommentItem extends BaseObject {

    public ArrayList<CommentBean> data;

    public ArrayList<CommentBean> getData() {
        return data;
    }

    public void setData(ArrayList<CommentBean> data) {
        this.data = data;
    }

}
