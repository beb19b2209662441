/*
 * Carries a list of MeConferenceBean in data alongside whatever BaseObject holds; the list is null
 * until set.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.MeConferenceBean;

import java.util.ArrayList;

public class MeConferenceItem extends BaseObject {
    public ArrayList<MeConferenceBean> data;

    public ArrayList<MeConferenceBean> getData() {
        return data;
    }

    public void setData(ArrayList<MeConferenceBean> data) {
        this.data = data;
    }
}
