/*
 * Carries one NoticeBean in data alongside whatever BaseObject holds; data is null until set.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.NoticeBean;

public class NoticeItem extends BaseObject {

    public NoticeBean data;

    public NoticeBean getData() {
        return data;
    }

    public void setData(NoticeBean data) {
        this.data = data;
    }

}
