package com.caldefen.app.navbar;

import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import app.api.ApiUrls;
import app.api.ShareHelper;

/**
 * 分享基类：网页或图片分享到指定平台，或先弹出分享面板选平台。
 * The forms that take an id and a type count a successful share with ShareHelper.shareItem.
 */
public class UMengShareFragmentActivity extends AppCompatActivity {

    /**
     * Every panel opened here and in UMengShareFragment offers exactly these platforms.
     */
    public static final SHARE_MEDIA[] SHARE_PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA};

    public void shareTo(String url, String img, String title, String desc, SHARE_MEDIA media, String id, int type) {
        // share() goes straight to the given platform; the open() forms let the user pick one from
        // the panel first.
        new ShareAction(this).setPlatform(media).withMedia(buildWeb(url, img, title, desc))
                .setCallback(shareCounter(id, type)).share();
    }

    public void showShareDialog(String url, String img, String title, String desc, String id, int type) {
        new ShareAction(this).setDisplayList(SHARE_PLATFORMS).withMedia(buildWeb(url, img, title, desc))
                .setCallback(shareCounter(id, type)).open();
    }

    public void shareImage(Bitmap bitmap, String id, int type) {
        new ShareAction(this).setDisplayList(SHARE_PLATFORMS).withMedia(new UMImage(this, bitmap))
                .setCallback(shareCounter(id, type)).open();
    }

    public void shareImageToMedia(Bitmap bitmap, SHARE_MEDIA media, String id, int type) {
        new ShareAction(this).setPlatform(media).withMedia(new UMImage(this, bitmap))
                .setCallback(shareCounter(id, type)).share();
    }

    /**
     * Without a callback, shares from this and the other simple forms are not counted.
     */
    public void shareWeb(String url, String img, String title, String desc) {
        new ShareAction(this).setDisplayList(SHARE_PLATFORMS).withMedia(buildWeb(url, img, title, desc)).open();
    }

    public void shareWebToMediaSimple(String url, String img, String title, String desc, SHARE_MEDIA media) {
        new ShareAction(this).setPlatform(media).withMedia(buildWeb(url, img, title, desc)).share();
    }

    /**
     * The given listener takes the place of counting, so the caller decides what a success does.
     */
    public void shareWebWithListener(String url, String img, String title, String desc, UMShareListener listener) {
        new ShareAction(this).setDisplayList(SHARE_PLATFORMS).withMedia(buildWeb(url, img, title, desc))
                .setCallback(listener).open();
    }

    public void shareImageWithListener(Bitmap bitmap, UMShareListener listener) {
        new ShareAction(this).setDisplayList(SHARE_PLATFORMS).withMedia(new UMImage(this, bitmap))
                .setCallback(listener).open();
    }

    public void shareDefaultImage(SHARE_MEDIA media) {
        // Shares the fixed ApiUrls.shareImageUrl image and is not counted with ShareHelper.
        new ShareAction(this).setPlatform(media).withMedia(new UMImage(this, ApiUrls.shareImageUrl)).share();
    }

    private UMWeb buildWeb(String url, String img, String title, String desc) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(desc);
        web.setThumb(new UMImage(this, img));
        return web;
    }

    /**
     * Counts only onResult, the success callback; start, error and cancel leave the count
     * unchanged.
     */
    private static UMShareListener shareCounter(final String id, final int type) {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ShareHelper.shareItem(id, type);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };
    }
}
