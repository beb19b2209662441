package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.UserInfoBean;

import java.util.ArrayList;

/**
 * A list of users; data stays null until it is set.
 */
public class UserInfoItem extends BaseObject {
    public ArrayList<UserInfoBean> data;

    /**
     * Returns the stored list itself, so changes by the caller show here.
     */
    public ArrayList<UserInfoBean> getData() {
        return data;
    }
}
