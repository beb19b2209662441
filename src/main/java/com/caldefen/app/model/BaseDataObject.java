/*
 * Carries a code, a message and a String payload; only the payload has accessors.
 */
package com.caldefen.app.model;

/**
 * 服务端返回的信息实体类基类
 * key 为 data
 *
 */

public class BaseDataObject {

    public int code;
    public String msg;
    public String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
