/*
 * Stand-in for UMeng's share SDK SHARE_MEDIA (not on Maven Central): the platforms the app shares
 * to, each with the name a share board shows for it.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    QQ("QQ"),
    SINA("新浪微博");

    public final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }
}
