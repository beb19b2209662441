/*
 * First step of setting a password: the user enters a phone number, asks for an SMS code, types
 * it, and "next" hands both to EditPwdActivity and closes this screen. The next button is enabled
 * only when PhoneUtils accepts the phone and the code is longer than 3 characters. Text watchers
 * on both fields re-check this rule after every edit. Sending the code validates the phone locally
 * first, and only a 200 reply starts the 60-second countdown on the send view.
 */
package com.caldefen.app.ui.me.set;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caldefen.app.R;
import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.google.gson.reflect.TypeToken;
import com.caldefen.app.model.object.TelegraphItem;
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.PhoneUtils;
import com.caldefen.app.util.ToastUtil;
import com.caldefen.app.util.VerifyCodeTimer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class EditCheckPhoneActivity extends BaseAppNavbarActivity implements View.OnClickListener {

    /**
     * Assigned before super.onCreate runs, and used for toasts and navigation.
     */
    public Context context;

    public EditText phoneInput;
    public EditText verifyCodeInput;
    public TextView sendCodeView;
    public Button nextButton;

    /**
     * Both conditions must hold. Example: a valid phone with code "1234" (length 4) enables the
     * button, while "123" disables it. The background drawable is swapped to match the enabled
     * state.
     */
    public void refreshNextButtonState() {
        if (PhoneUtils.isValidPhone(phoneInput.getText().toString())
                && verifyCodeInput.getText().length() > 3) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.submitbutton);
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.submitbutton_disable);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.editcheckphone_layout;
    }

    /**
     * An invalid phone shows a toast and sends no request.
     */
    public void sendVerifyCode() {
        final String phone = phoneInput.getText().toString();

        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtil.show(context, "请输入正确手机号！");
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", phone);

        RequestHelper.sendGet(ApiUrls.msgCodeUrl, map, new JsonResultHandler<TelegraphItem>() {

            @Override
            public void onHttpSuccess(TelegraphItem result) {
                // A 200 code shows a success toast and starts the timer, and any other code shows
                // a failure toast. An HTTP failure shows nothing and starts no timer, so the user
                // can tap send again.
                if (result.code == 200) {
                    ToastUtil.show(context, "发送成功");

                    // 60000 ms in total with a 1000 ms tick, which gives 60 ticks; the timer is
                    // bound to sendCodeView.
                    VerifyCodeTimer timer = new VerifyCodeTimer(sendCodeView, 60000L /** 60 * 1000 */
                            , 1000L);
                    timer.start();
                } else {
                    ToastUtil.show(context, "发送失败");
                }
            }

            @Override
            public void onHttpFailure(int code, String emsg) {

            }

            @Override
            public Type getDataType() {
                return new TypeToken<TelegraphItem>() {
                }.getType();
            }

        });

    }

    /**
     * The code is not checked against the server here. EditPwdActivity sends it together with the
     * new password, so this method only rejects an invalid phone or an empty code.
     */
    public void goToEditPassword() {
        final String phone = phoneInput.getText().toString();
        final String verify_code = verifyCodeInput.getText().toString();

        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtil.show(context, "请输入正确手机号！");
            return;
        }

        if (TextUtils.isEmpty(verify_code)) {
            ToastUtil.show(context, "请输入验证码！");
            return;
        }

        // The keys "phone" and "verify_code" must match the ones EditPwdActivity reads in its
        // onCreate.
        Bundle data = new Bundle();
        data.putString("phone", phone);
        data.putString("verify_code", verify_code);

        ActivityNavigator.startActivity(context, EditPwdActivity.class, data);

        // Closing this screen means going back from EditPwdActivity does not return here.
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_verify_code:
                sendVerifyCode();
                break;
            case R.id.to_next_button:
                goToEditPassword();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navbar.setTitle("设置密码");

        phoneInput = (EditText) findViewById(R.id.phone_input);
        verifyCodeInput = (EditText) findViewById(R.id.verify_input);
        sendCodeView = ((TextView) findViewById(R.id.send_verify_code));
        nextButton = ((Button) findViewById(R.id.to_next_button));

        // Both views share this activity as their click listener, and onClick dispatches by id.
        sendCodeView.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Below 11 characters the button is disabled without calling PhoneUtils. Example:
                // a 10-character entry disables it, while 11 or more defer to
                // refreshNextButtonState, which also checks the code field.
                if (s.length() > 10) {
                    refreshNextButtonState();
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(R.drawable.submitbutton_disable);
                }
            }
        });

        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 4 or more characters the full check runs, so a valid code with a bad phone
                // still leaves the button disabled.
                if (s.length() > 3) {
                    refreshNextButtonState();
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(R.drawable.submitbutton_disable);
                }
            }
        });
    }
}
