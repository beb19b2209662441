/*
 * Shows a push alert as a small two-button prompt, started by MyReceiver with "message", "title",
 * "type" and sometimes "tid" extras. onCreate copies those extras into fields and labels the
 * buttons by type. The show button passes the type to toDetail, which opens the matching detail or
 * list screen with the stored tid and title and then closes the prompt; the cancel button simply
 * closes it. Types "-1" and "-2" are account prompts: "-1" clears the session and opens reporter
 * login, while "-2" first asks the server to delete the account.
 */
package com.caldefen.app.jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.caldefen.app.R;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.caldefen.app.util.ActivityNavigator;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.model.BaseObject;
import com.caldefen.app.ui.detail.NewsDetailActivity;
import com.caldefen.app.ui.login.ReporterLoginActivity;
import com.caldefen.app.ui.me.message.CurrencyNoticeActivity;
import com.caldefen.app.ui.me.message.FriendChatListActivity;
import com.caldefen.app.ui.me.message.FriendNoticeListActivity;
import com.caldefen.app.ui.newsdrafts.NewsdraftsDetailActivity;
import com.caldefen.app.ui.study.StudyDeatilActivity;
import com.caldefen.app.ui.telegraph.TelegraphDetailActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PushDialog extends Activity implements View.OnClickListener {
    public TextView mCancelBut;
    public TextView mShowBut;
    public TextView mTitle;
    public String message="";
    public String title="";
    /**
     * Overwritten in onCreate, and null when the launching intent has no "tid", which MyReceiver
     * adds only for types 1, 2, 3 and 7.
     */
    public String tid="";
    public String mType;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Removing the title bar has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 弹窗布局
        setContentView(R.layout.push_dialog);
        message = getIntent().getStringExtra("message");
        title = getIntent().getStringExtra("title");
        tid = getIntent().getStringExtra("tid");
        mTitle = (TextView) findViewById(R.id.title);
        // onCreate compares mType with equals, so it depends on a "type" extra being present;
        // MyReceiver always puts one.
        mType = getIntent().getStringExtra("type");
        mTitle.setText(title);
        // 查看/确定按钮
        mShowBut = (TextView) findViewById(R.id.push_show);
        mShowBut.setOnClickListener(this);
        // 取消按钮
        mCancelBut = (TextView) findViewById(R.id.push_cancel);
        mCancelBut.setOnClickListener(this);
        // Account prompts (-1, -2) relabel both buttons. For every other type only the show button
        // is relabelled, and the cancel label comes from the layout.
        if(mType.equals("-1")||mType.equals("-2")){
            mShowBut.setText("确定");
            mCancelBut.setText("稍后再去");
        }
        else{
            mShowBut.setText("查看");

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.push_cancel:
                finish();
                break;
            case R.id.push_show:
                toDetail(mType);
                break;
        }
    }

    /**
     * Each branch starts its target and then finishes the prompt so it does not stay behind the
     * new screen. Type "-2" finishes only after the server confirms the deletion, and a type that
     * matches no branch does nothing, leaving the prompt open.
     */
    private void toDetail(String type){


        if(type.equals("1")){

            Intent  i = new Intent(PushDialog.this, TelegraphDetailActivity.class);
            i.putExtra("type",1);
            i.putExtra("tid",tid);
            startActivity(i);
            finish();
        }
        else if(type.equals("2")){
            //资讯
            Intent i = new Intent(PushDialog.this, NewsDetailActivity.class);
            // The news and study screens (2 and 3) take the tid under the key "id" plus the title,
            // while 1 and 7 take it under "tid".
            i.putExtra("type",1);
            i.putExtra("title",title);
            i.putExtra("id",tid);
            startActivity(i);
            finish();
        }else if(type.equals("3")){
            //学习沙龙
            Intent i = new Intent(PushDialog.this, StudyDeatilActivity.class);
            i.putExtra("type",1);
            i.putExtra("title",title);
            i.putExtra("id",tid);
            startActivity(i);
            finish();
        }
        else if(type.equals("4")){
            //好友申请，跳转申请通知列表
            Intent i = new Intent(PushDialog.this, FriendNoticeListActivity.class);
            startActivity(i);
            finish();
        }
        else if(type.equals("5")){
            //记者聊天， 跳转聊天页面

            Bundle args=new Bundle();
           // friend_id is read from the launching intent and passed on with an empty user name.
           String friend_id= getIntent().getStringExtra("friend_id");
           args.putString("friend_id",friend_id);
           args.putString("user_name","");
           ActivityNavigator.startActivity(this, FriendChatListActivity.class, args);

            finish();

        }
        else if(type.equals("6")){
            //消息通告， 进入消息通告列表
            Intent i = new Intent(PushDialog.this, CurrencyNoticeActivity.class);
            startActivity(i);
            finish();

        }
        else if(type.equals("7")){
            //新闻稿件详情

            Intent i = new Intent(PushDialog.this, NewsdraftsDetailActivity.class);
            i.putExtra("type",1);
            i.putExtra("tid",tid);
            startActivity(i);
            finish();

        } else if(type.equals("-1")){
            //被登录
            BaseApplication.session.clearUserData();
            ActivityNavigator.startActivity(this, ReporterLoginActivity.class);
            finish();

        }else if(type.equals("-2")){
            //账号禁用

            delUser();
        }
    }


    private void delUser(){
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Sends a DELETE to the account endpoint with no parameters; the handler below decides
        // what happens with the reply.
        RequestHelper.sendDelete(ApiUrls.accountUrl, params, new JsonResultHandler<BaseObject>() {
            @Override
            public Type getDataType() {
                // The TypeToken supplies the type the handler parses the response into.
                return new TypeToken<BaseObject>() {
                }.getType();
            }

            @Override
            public void onHttpSuccess(BaseObject result) {
                // Only a body code of 200 logs out and closes the prompt; any other code leaves
                // the prompt open.
                if(result.code==200){
                    BaseApplication.session.clearUserData();
                    ActivityNavigator.startActivity(PushDialog.this, ReporterLoginActivity.class);
                    PushDialog.this.finish();

                }
            }


            // Failures are ignored: the prompt stays open with no message, and the session is
            // kept.
            @Override
            public void onHttpFailure(int statusCode, String message) {
            }



        });

    }
}
