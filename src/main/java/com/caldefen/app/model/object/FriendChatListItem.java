/*
 * Carries a list of FriendChatListBean in data alongside whatever BaseObject holds; the list is
 * null until set.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.FriendChatListBean;

import java.util.ArrayList;

public class FriendChatListItem extends BaseObject {

    public ArrayList<FriendChatListBean> data;

    public ArrayList<FriendChatListBean> getData() {
        return data;
    }

    public void setData(ArrayList<FriendChatListBean> data) {
        this.data = data;
    }
}
