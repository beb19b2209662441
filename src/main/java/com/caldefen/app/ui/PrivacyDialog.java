package com.caldefen.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;

/**
 * Asks for consent to the privacy policy (opened by the login screens while it is missing; they link
 * the policy itself). Agreeing records it in UserPrefs (setAppPrivacy), the flag the login screens,
 * SplashActivity and BaseApplication read; refusing only closes the dialog.
 */
public class PrivacyDialog extends Activity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // A touch outside does not close the dialog; the choice has to come from the buttons or
        // the back key.
        setFinishOnTouchOutside(false);
        findViewById(R.id.privacy_agree_btn).setOnClickListener(this);
        findViewById(R.id.privacy_refuse_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.privacy_agree_btn) {
            ((BaseApplication) getApplication()).getSession().setAppPrivacy(true);
            finish();
        } else if (id == R.id.privacy_refuse_btn) {
            // Refusing stores nothing, so the login screens open this dialog again while consent
            // is still missing.
            finish();
        }
    }
}
