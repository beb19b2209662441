/*
 * Wraps one UserInfoBean as the data payload next to the fields inherited from BaseObject.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.UserInfoBean;

public class UserDetailsItem extends BaseObject {
    public UserInfoBean data;

    public UserInfoBean getData() {
        return data;
    }

    public void setData(UserInfoBean data) {
        this.data = data;
    }
}
