/*
 * Entry screen with three actions: back closes it, the enter button opens ExpertBaseActivity, and
 * the submit button opens FriendChatActivity. The chat is always opened with the same fixed
 * friend_id and user_name. The status bar is set to white in onCreate.
 */
package com.caldefen.app.ui.workstation.data;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.StatusBarUtils;

import com.caldefen.app.R;
import com.caldefen.app.ui.chat.FriendChatActivity;

public class ExpertImageActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_image);
        StatusBarUtils.setStatusBar(this, true, R.color.white);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.tv_enter).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_enter:
                ActivityNavigator.startActivity(this, ExpertBaseActivity.class);
                break;
            case R.id.tv_submit:
                Bundle bundle = new Bundle();
                // friend_id "1" and the preset user_name are constants, so every tap opens the
                // same chat.
                bundle.putString("friend_id", "1");
                bundle.putString("user_name", "小秘书");
                ActivityNavigator.startActivity(this, FriendChatActivity.class, bundle);
                break;
        }
    }

}
