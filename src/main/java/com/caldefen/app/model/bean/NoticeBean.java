/*
 * Five int settings with getter and setter pairs and no logic; every value is returned exactly as
 * last set.
 */
package com.caldefen.app.model.bean;

/**
 * Notification settings held as int flags.
 */
public class NoticeBean {
    /**
     * All five default to 0 until set, as plain int fields.
     */
    public int friend_private_letter;
    public int friend_notify ;//是否接收好友新消息通知
    public int friend_verify;//添加好友时是否需要验证
    public int lanjin_coin;
    /**
     * Like the others, stored as an int rather than a boolean, so callers compare numbers; nothing
     * here limits the values to 0 or 1.
     */
    public int coin_notify_set; //是否开启兑换和参与破题消息提醒

    public int getFriend_notify() {
        return friend_notify;
    }

    public void setFriend_notify(int friend_notify) {
        this.friend_notify = friend_notify;
    }

    public int getFriend_verify() {
        return friend_verify;
    }

    public void setFriend_verify(int friend_verify) {
        this.friend_verify = friend_verify;
    }

    public int getLanjin_coin() {
        return lanjin_coin;
    }

    public void setLanjin_coin(int lanjin_coin) {
        this.lanjin_coin = lanjin_coin;
    }

    public int getCoin_notify_set() {
        return coin_notify_set;
    }

    public void setCoin_notify_set(int coin_notify_set) {
        this.coin_notify_set = coin_notify_set;
    }

    public int getFriend_private_letter() {
        return friend_private_letter;
    }

    public void setFriend_private_letter(int friend_private_letter) {
        this.friend_private_letter = friend_private_letter;
    }
}
