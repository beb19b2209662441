/*
 * Describes one menu entry by an int icon id, an image string, a url, an int item id and a name,
 * with plain accessors.
 */
package com.caldefen.app.model.bean;

public class MenuBean {
    /**
     * iconid and img are separate fields; nothing here picks between them.
     */
    public  int iconid;
    public String url;
    public int itemid;
    public String img;
    public String name;


    public int getIconid() {
        return iconid;
    }

    public void setIconid(int iconid) {
        this.iconid = iconid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
