/*
 * Turns a list of beans into the flat row list a sectioned view reads: a TYPE_SECTION header each
 * time the grouping key changes, then numbered TYPE_ITEM rows. The key comes from a getter found
 * by reflection from mSectionAttrName, may be rewritten by a PreHandle, and a copy of the data may
 * first be sorted on it. Both build methods fill mResultList once and return that same list until
 * setDataList clears it.
 */
package com.caldefen.app.model;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * RecyclerView分离索引功能
 * 需要特殊分区区域的使用类
 */
public class SectionManager<T> {
    public static final int NONE = 0;
    public static final int ASC = 1;
    public static final int DESC = -1;

    // 按哪个属性分区
    public String mSectionAttrName;
    // 各项信息的实体类集合
    public List<T> mRawDataList;
    // 按 mSectionAttrName 排序后的数据集合
    public List<T> mSortedDataList = new ArrayList<>();
    /**
     * Any nonzero value other than ASC sorts descending, because the comparator only checks for
     * ASC; NONE skips sorting and keeps the raw order.
     */
    public int mSort = NONE;
    /**
     * Cached output; both build methods rebuild it only when empty and otherwise return this same
     * list object.
     */
    public List<SectionItem<T>> mResultList = new ArrayList<>();
    public PreHandle mPreHandle;
    public String latestTimeString;

    public String getLatestTimeString() {
        return latestTimeString;
    }

    public void setLatestTimeString(String latestTimeString) {
        this.latestTimeString = latestTimeString;
    }

    /**
     * @param sectionAttrName 按哪个字段分区
     */
    public SectionManager(String sectionAttrName) {
        // Leaves the data list null, so setDataList must run before build, whose list copy would
        // throw on null.
        this(null, sectionAttrName, NONE);
    }

    /**
     * @param dataList        数据数组
     * @param sectionAttrName 按哪个字段分区
     */
    public SectionManager(List<T> dataList, String sectionAttrName) {
        this(dataList, sectionAttrName, NONE);
    }

    /**
     * @param dataList        数据
     * @param sectionAttrName 按哪个字段分区
     * @param sort            升序还是降序
     */
    public SectionManager(List<T> dataList, String sectionAttrName, int sort) {
        mRawDataList = dataList;
        mSectionAttrName = sectionAttrName;
        mSort = sort;
    }

    /**
     * 结果集带分区处理
     *
     * @return 带分区头的结果集
     */
    public List<SectionItem<T>> build() {
        //结果集为空时才重新构建
        if (mResultList.size() == 0) {
            // Sorting a copy leaves the caller's list order untouched.
            mSortedDataList = new ArrayList<>(mRawDataList);
            if (mSort != NONE) {
                Collections.sort(mSortedDataList, myComparator);
            }
            String temp = "";
            int itemCount = 0;
            for (T t : mSortedDataList) {
                // This cast requires the getter to return a String. A null value differs from any
                // name, so a run of null rows gets one header of its own.
                String curSectionName = (String) getPropertyValue(t, mSectionAttrName);
                if (mPreHandle != null) {
                    curSectionName = mPreHandle.handleSectionValue(curSectionName);
                }
                // Headers rely on equal keys being adjacent; unsorted keys A, A, B, A give header
                // A, rows 0 and 1, header B, row 0, then a second header A with row 0.
                if (!Objects.equals(temp, curSectionName)) {
                    mResultList.add(new SectionItem<>(SectionItem.TYPE_SECTION, t));
                    temp = curSectionName;
                    itemCount = 0;
                }
                // num counts only item rows and restarts at 0 after each header.
                mResultList.add(new SectionItem<>(SectionItem.TYPE_ITEM, t, itemCount++));
            }
        }

        return mResultList;
    }

    /**
     * 结果集带分区处理 分区属性值通过 toString 取得
     *
     * @return 带分区头的结果集
     */
    public List<SectionItem<T>> buildWithoutFirst() {
        //结果集为空时才重新构建
        if (mResultList.size() == 0) {
            mSortedDataList = new ArrayList<>(mRawDataList);
            if (mSort != NONE) {
                Collections.sort(mSortedDataList, myComparator);
            }
            String temp = "";
            int itemCount = 0;
            for (int i = 0; i < mSortedDataList.size(); i++) {

                T t = mSortedDataList.get(i);
                // toString needs a non-null getter result, so a missing getter or null value
                // throws here instead of forming its own section.
                String curSectionName = getPropertyValue(t, mSectionAttrName).toString();
                if (mPreHandle != null) {
                    curSectionName = mPreHandle.handleSectionValue(curSectionName);
                }

                if (!temp.equals(curSectionName)) {
                    mResultList.add(new SectionItem<>(SectionItem.TYPE_SECTION, t));
                    temp = curSectionName;
                    itemCount = 0;
                }
                mResultList.add(new SectionItem<>(SectionItem.TYPE_ITEM, t, itemCount++));


            }
        }

        return mResultList;
    }

    /**
     * Does not clear mResultList, so an already built result keeps its old order until setDataList
     * runs.
     */
    public void setmSort(int mSort) {
        this.mSort = mSort;
    }

    /**
     * 分区属性值预处理接口
     */
    public interface PreHandle {
        String handleSectionValue(String str);
    }

    /**
     * 设置分区属性预处理
     */
    public void setPreHandle(PreHandle preHandle) {
        mPreHandle = preHandle;
    }

    /**
     * 数据集合录入
     * @param dataList
     */
    public void setDataList(List<T> dataList) {
        mRawDataList = dataList;
        mSortedDataList.clear();
        mResultList.clear();
    }

    /**
     * 排序
     */
    public Comparator<T> myComparator = new Comparator<T>() {

        @Override
        public int compare(T s1, T s2) {
            // Sorts on the raw value's text, before any PreHandle rewrite, so numbers compare as
            // strings: "10" sorts before "9" in ascending order.
            String a1 = getPropertyValue(s1, mSectionAttrName).toString();
            String a2 = getPropertyValue(s2, mSectionAttrName).toString();
            if (mSort == ASC) {
                return a1.compareTo(a2);
            } else {
                return a2.compareTo(a1);
            }
        }
    };

    /**
     * 通过反射获取属性的值
     *
     * @param target   目标对象
     * @param attrName 属性名
     * @param <T>
     * @return 属性值，获取失败时为 null
     */
    public static <T> Object getPropertyValue(T target, String attrName) {
        Object ret = null;
        // For attribute "day" this builds "getDay"; an empty name makes charAt throw, which is not
        // caught.
        String getterName = "get" + String.valueOf(attrName.charAt(0)).toUpperCase(Locale.getDefault()) + attrName.substring(1);
        try {
            // getDeclaredMethod finds only methods declared on the runtime class itself, so
            // inherited getters are not found, and a private one fails on invoke.
            Method method = target.getClass().getDeclaredMethod(getterName);
            ret = method.invoke(target);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Each caught failure prints a stack trace and leaves the result null.
        return ret;
    }

}
