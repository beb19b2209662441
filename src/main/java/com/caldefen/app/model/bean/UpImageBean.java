/*
 * Holds an uploaded image's name, url and eTag in public fields with no accessors.
 */
package com.caldefen.app.model.bean;

public class UpImageBean {

    public String name;
    public String url;
    public String eTag;

}
