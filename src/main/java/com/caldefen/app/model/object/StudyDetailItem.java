/*
 * Wraps one NewsDetailBean as the data payload next to the fields inherited from BaseObject.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.NewsDetailBean;

public class StudyDetailItem extends BaseObject {
    public NewsDetailBean data;

    public NewsDetailBean getData() {
        return data;
    }

    public void setData(NewsDetailBean data) {
        this.data = data;
    }
}
