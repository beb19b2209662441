/*
 * Bare reply shape: int code, String msg, int data_ext; fields only.
 */
package com.caldefen.app.model;

/**
 * 服务端返回的信息基类 非data-code 形式
 *
 */

public class BaseObject {

    public int code;
    public String msg;
    public int data_ext;

}
