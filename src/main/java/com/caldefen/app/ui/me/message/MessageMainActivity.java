/*
 * A message-center screen with three entries for friend verification, private letters and coins,
 * each opening its own list screen when tapped. initData finds the three text views and registers
 * this activity as their click listener, and onCreate stores the activity as the context used for
 * navigation. On every resume, if a session key exists, it fetches notification flags and swaps
 * each entry's left icon between a highlighted and a plain drawable.
 */
package com.caldefen.app.ui.me.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caldefen.app.R;
import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.google.gson.reflect.TypeToken;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.model.bean.NoticeBean;
import com.caldefen.app.model.object.NoticeItem;
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import com.caldefen.app.util.ActivityNavigator;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MessageMainActivity extends BaseAppNavbarActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate; onClick starts every target screen from it.
     */
    public Context context;

    public TextView friendVerifyText;
    public TextView friendPrivateLetterText;
    public TextView lanjinCoinText;

    @Override
    public int getLayoutId() {
        return R.layout.message_main_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navbar.setTitle("消息中心");

        friendVerifyText = (TextView) findViewById(R.id.friend_verify_text);
        friendVerifyText.setOnClickListener(this);

        friendPrivateLetterText = (TextView) findViewById(R.id.friend_private_letter_text);
        friendPrivateLetterText.setOnClickListener(this);

        lanjinCoinText = (TextView) findViewById(R.id.lanjin_coin_text);
        lanjinCoinText.setOnClickListener(this);
    }

    /**
     * Sends nothing when the session key is null or empty. Icons change only on a 200 code with
     * non-null data; other codes and HTTP failures leave them as they were.
     */
    public void loadNoticeData() {
        if (TextUtils.isEmpty(BaseApplication.getSessionKey())) {
            return;
        }

        // The GET carries no parameters of its own.
        HashMap<String, Object> map = new HashMap<>();
        RequestHelper.sendGet(ApiUrls.userMsgNotifyUrl, map, new JsonResultHandler<NoticeItem>() {
            @Override
            public void onHttpSuccess(NoticeItem responseRet) {
                int code = responseRet.code;
                if (code == 200 && (responseRet.getData() != null)) {
                    updateNoticeIcons(responseRet.getData());
                }
            }

            @Override
            public void onHttpFailure(int code, String msg) {

            }

            @Override
            public Type getDataType() {
                // Gives the parser the full NoticeItem type for the response.
                return new TypeToken<NoticeItem>() {
                }.getType();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; all three ids are registered in initData.
        switch (v.getId()) {
            case R.id.friend_verify_text:
                ActivityNavigator.startActivity(context, FriendNoticeListActivity.class);
                break;
            case R.id.friend_private_letter_text:
                ActivityNavigator.startActivity(context, FriendChatListActivity.class);
                break;
            case R.id.lanjin_coin_text:
                ActivityNavigator.startActivity(context, CurrencyNoticeActivity.class);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Running on every resume refreshes the flags when the user comes back from one of the
        // list screens.
        loadNoticeData();
    }

    /**
     * A flag equal to 1 picks the "hot" drawable, and any other value picks the plain one. For
     * example, friend_private_letter 1 and lanjin_coin 0 give a highlighted letter icon and a
     * plain coin icon.
     */
    public void updateNoticeIcons(NoticeBean bean) {
        try {
            if (bean.getFriend_private_letter() == 1) {
                Drawable drawable = getResources().getDrawable(R.drawable.noticeicon_hot);
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // first or the icon has no size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // Only the left slot is used, and passing null for the others clears any top,
                // right or bottom drawable.
                friendPrivateLetterText.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.noticeicon_nohot);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                friendPrivateLetterText.setCompoundDrawables(drawable, null, null, null);
            }

            if (bean.getLanjin_coin() == 1) {
                Drawable drawable = getResources().getDrawable(R.drawable.coinicon_hot);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                lanjinCoinText.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.coinicon_nohot);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                lanjinCoinText.setCompoundDrawables(drawable, null, null, null);
            }

            if (bean.getFriend_verify() == 1) {
                Drawable drawable = getResources().getDrawable(R.drawable.verifyicon_hot);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                friendVerifyText.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.verifyicon_nohot);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                friendVerifyText.setCompoundDrawables(drawable, null, null, null);
            }
        } catch (Exception e) {
            // ignore
        }
    }

}
