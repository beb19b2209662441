/*
 * Carries a list of FriendChatBean in data alongside whatever BaseObject holds; the list is null
 * until set.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.FriendChatBean;

import java.util.ArrayList;

public class FriendChatItem extends BaseObject {

    public ArrayList<FriendChatBean> data;

    public ArrayList<FriendChatBean> getData() {
        return data;
    }

    public void setData(ArrayList<FriendChatBean> data) {
        this.data = data;
    }

}
