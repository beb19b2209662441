package com.caldefen.app.model;

/**
 * RecyclerView中使用的对象封装类
 * SectionManager中有用到
 * 用 sectionType 区分分区头、普通项和列表项
 *
 * 属性num
 *  是该项在所在分区中的序号
 */

public class SectionItem<T> {

    /**
     * Row kinds used by SectionManager: TYPE_SECTION marks a header row and TYPE_ITEM an ordinary
     * row. TYPE_LIST is not set anywhere.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_SECTION = 1;
    public static final int TYPE_LIST = 2;

    /**
     * For a header row this is the first element of its section, so a header can show that
     * element's section value.
     */
    public final T data;
    public final int sectionType;

    /**
     * Zero-based index within its own section, restarting at 0 after each header. The two-argument
     * constructor leaves it at 0.
     */
    public int num;

    public int sectionPosition;
    public int listPosition;

    public SectionItem(int sectionType, T data) {
        this.sectionType = sectionType;
        this.data = data;
    }

    public SectionItem(int sectionType, T data, int num) {
        this.sectionType = sectionType;
        this.data = data;
        this.num = num;
    }

    public T getData() {
        return data;
    }

    public int getNum() {
        return num;
    }

    public int getSectionType() {
        return sectionType;
    }

    public void setNum(int num) {
        this.num = num;
    }

}
