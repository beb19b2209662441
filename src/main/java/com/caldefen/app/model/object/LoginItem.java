/*
 * Carries a single String in data and an int in data_ext alongside BaseObject's fields; data_ext
 * reads 0 when never set.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;

public class LoginItem extends BaseObject {

    public String data;
    public int data_ext;

    public String getData() {
        return data;
    }

    public int getData_ext() {
        return data_ext;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setData_ext(int data_ext) {
        this.data_ext = data_ext;
    }
}
