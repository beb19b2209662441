/*
 * Second step of setting a password: onCreate reads the phone and verification code passed in the
 * start intent, and the user types a new password twice. A watcher on the confirm field enables
 * the submit button. submitNewPassword checks the length and that both entries match before
 * posting phone, code and password. On a 200 reply the screen closes, and the server's message is
 * shown as a toast on every successful HTTP reply.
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

import com.caldefen.app.R;
import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.google.gson.reflect.TypeToken;
import com.caldefen.app.model.BaseObject;
import com.caldefen.app.navbar.BaseAppNavbarActivity;
import com.caldefen.app.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class EditPwdActivity extends BaseAppNavbarActivity implements View.OnClickListener {

    public Context context;

    /**
     * The empty defaults are replaced in onCreate by the intent extras.
     */
    public String phone = "";
    public String verifyCode = "";
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    public Button submitButton;

    @Override
    public int getLayoutId() {
        return R.layout.editpwd_layout;
    }

    /**
     * Empty input or fewer than 6 characters is refused. Example: "12345" is rejected and "123456"
     * passes this check.
     */
    public void submitNewPassword() {
        final String passwd = newPasswordInput.getText().toString();

        if (TextUtils.isEmpty(passwd) || passwd.length() < 6) {
            ToastUtil.show(context, "新密码长度必须为6-15个字符");
            return;
        }
        // Exact string comparison; a mismatch stops here before any request is sent.
        if (!passwd.equals(confirmPasswordInput.getText().toString())) {
            ToastUtil.show(context, "两次密码不一致");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("verify_code", verifyCode);
        map.put("password", passwd);

        RequestHelper.sendPost(ApiUrls.modifyPasswordUrl, map, new JsonResultHandler<BaseObject>() {

            @Override
            public void onHttpSuccess(BaseObject responseRet) {
                // The toast below sits outside this if, so the server's msg appears whether the
                // password changed or not.
                if (responseRet.code == 200) {
                    finish();
                }

                ToastUtil.show(context, responseRet.msg);
            }

            @Override
            public Type getDataType() {
                return new TypeToken<BaseObject>() {
                }.getType();
            }

            @Override
            public void onHttpFailure(int code, String emsg) {

            }

        });
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener.
        switch (v.getId()) {
            case R.id.to_next_button:
                submitNewPassword();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Expects the extras Bundle built by EditCheckPhoneActivity.goToEditPassword, which
        // carries the "phone" and "verify_code" keys.
        Bundle data = getIntent().getExtras();
        phone = data.getString("phone");
        verifyCode = data.getString("verify_code");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navbar.setTitle("设置密码");

        newPasswordInput = (EditText) findViewById(R.id.new_password_input);
        confirmPasswordInput = (EditText) findViewById(R.id.confirm_password_input);
        submitButton = ((Button) findViewById(R.id.to_next_button));

        submitButton.setOnClickListener(this);

        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the confirm field drives the button. It needs at least 6 characters and a
                // non-empty new password; submitNewPassword compares it with the new password.
                if (s.length() > 5 && !TextUtils.isEmpty(newPasswordInput.getText())) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.submitbutton);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.submitbutton_disable);
                }
            }
        });
    }
}
