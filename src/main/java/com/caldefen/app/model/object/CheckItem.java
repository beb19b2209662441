/*
 * Carries one CheckBean in data alongside whatever BaseObject holds; data is null until set.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.CheckBean;

public class CheckItem extends BaseObject {

    public CheckBean data;

    public CheckBean getData() {
        return data;
    }

    public void setData(CheckBean data) {
        this.data = data;
    }

}
