/*
 * Carries a list of MenuBean in data plus an int data_ext, alongside whatever BaseObject holds.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.MenuBean;

import java.util.ArrayList;

public class MenuItem extends BaseObject {

    public ArrayList<MenuBean> data;
    /**
     * data_ext reads 0 when never set.
     */
    public int data_ext;

    public ArrayList<MenuBean> getData() {
        return data;
    }

    public int getData_ext() {
        return data_ext;
    }

    public void setData(ArrayList<MenuBean> data) {
        this.data = data;
    }

    public void setData_ext(int data_ext) {
        this.data_ext = data_ext;
    }
}
