/*
 * Carries in data two UserInfoBean lists, friend_nofity_list and user_nofity_list, each null until
 * set.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.UserInfoBean;

import java.util.ArrayList;

public class FriendNoticeItem extends BaseObject {

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, created as item.new Data() from an enclosing FriendNoticeItem.
     */
    public class Data {
        /**
         * Field and accessor names share the spelling nofity; renaming a field alone would leave
         * it out of step with its getter and setter.
         */
        public ArrayList<UserInfoBean> friend_nofity_list;
        public ArrayList<UserInfoBean> user_nofity_list;

        public ArrayList<UserInfoBean> getFriend_nofity_list() {
            return friend_nofity_list;
        }

        public ArrayList<UserInfoBean> getUser_nofity_list() {
            return user_nofity_list;
        }

        public void setFriend_nofity_list(ArrayList<UserInfoBean> friend_nofity_list) {
            this.friend_nofity_list = friend_nofity_list;
        }

        public void setUser_nofity_list(ArrayList<UserInfoBean> user_nofity_list) {
            this.user_nofity_list = user_nofity_list;
        }
    }
}
