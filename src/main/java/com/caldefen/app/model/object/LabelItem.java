/*
 * Carries a list of LabelsBean in data alongside whatever BaseObject holds; the list is null until
 * set.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.LabelsBean;

import java.util.ArrayList;

public class LabelItem extends BaseObject {

    public ArrayList<LabelsBean> data;

    public ArrayList<LabelsBean> getData() {
        return data;
    }

    public void setData(ArrayList<LabelsBean> data) {
        this.data = data;
    }
}
