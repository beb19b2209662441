/*
 * Shows three push-notification switches for the account, fills them from a GET to the
 * notify-settings endpoint, and sends each toggle back as a POST to the same endpoint.
 * loadNoticeSettings stores the server's settings in noticeBean, and refreshSwitches copies them
 * onto the switches that initData finds. Each switch listener calls updateNoticeStatus with its
 * own type code. Only a response code of 200 changes anything.
 */
package com.caldefen.app.ui.me.set;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.R;
import com.caldefen.app.model.bean.NoticeBean;
import com.caldefen.app.model.object.NoticeItem;
import com.caldefen.app.navbar.BaseAppNavbarActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 推送设置
 */
public class NoticeSetActivity extends BaseAppNavbarActivity implements View.OnClickListener {

    public Switch switchFriendNotify;
    public Switch switchPrivateLetter;
    public Switch switchCoinNotify;

    /**
     * Last settings received from the server; it is null until a GET with code 200 arrives, and
     * refreshSwitches reads it only after that point.
     */
    public NoticeBean noticeBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts after super.onCreate, and its callback touches the switch fields that
        // initData fills.
        loadNoticeSettings();
    }

    public void loadNoticeSettings() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        RequestHelper.sendGet(ApiUrls.accountNotifySetUrl, params, new JsonResultHandler<NoticeItem>() {
            @Override
            public void onHttpSuccess(NoticeItem result) {
                // Any code other than 200, and any HTTP failure, leaves noticeBean and the
                // switches unchanged.
                switch (result.code) {
                    case 200:
                        noticeBean = result.getData();
                        refreshSwitches();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onHttpFailure(int errorNo, String strMsg) {
            }

            @Override
            public Type getDataType() {
                return new TypeToken<NoticeItem>() {
                }.getType();
            }
        });
    }

    /**
     * Each flag is on only when its value is exactly 1, so 0 or any other number unchecks the
     * switch. When setChecked actually changes a switch's state, it fires the listener set in
     * initData, so this call can also reach updateNoticeStatus.
     */
    public void refreshSwitches() {

        switchFriendNotify.setChecked(noticeBean.getFriend_notify() == 1);
        switchPrivateLetter.setChecked(noticeBean.getFriend_private_letter() == 1);
        switchCoinNotify.setChecked(noticeBean.getCoin_notify_set() == 1);
    }

    @Override
    public void onClick(View view) {
        // Switch changes reach the server through the change listeners set in initData, not
        // through this method.
        switch (view.getId()) {
            case R.id.switch_friend_notify:

                break;
            default:
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navbar.setTitle("推送设置");
        switchFriendNotify = (Switch) findViewById(R.id.switch_friend_notify);
        switchPrivateLetter = (Switch) findViewById(R.id.switch_private_letter);
        switchCoinNotify = (Switch) findViewById(R.id.switch_coin_notify);

        switchFriendNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Type codes are 1 for friend notify, 2 for private letter and 3 for coin notify;
                // updateNoticeStatus sends the code with the new state.
                updateNoticeStatus(1, isChecked);
            }
        });

        switchPrivateLetter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateNoticeStatus(2, isChecked);
            }
        });

        switchCoinNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateNoticeStatus(3, isChecked);
            }
        });
    }

    /**
     * Posts one setting at a time: unchecking the private-letter switch, for example, sends type=2
     * and status=0. The response never moves the switch back, whatever the result.
     */
    public void updateNoticeStatus(int type, boolean enabled) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("status", enabled ? 1 : 0);
        RequestHelper.sendPost(ApiUrls.accountNotifySetUrl, params, new JsonResultHandler<NoticeItem>() {
            @Override
            public void onHttpSuccess(NoticeItem result) {
                switch (result.code) {
                    case 200:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onHttpFailure(int errorNo, String strMsg) {
            }

            @Override
            public Type getDataType() {
                return new TypeToken<NoticeItem>() {
                }.getType();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_applyset_push;
    }
}
