package com.caldefen.app.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on the "send code" button after a code was sent: the button is disabled and shows the
 * seconds left, then is enabled again for a new code.
 */
public class VerifyCodeTimer extends CountDownTimer {

	public TextView button;

	public VerifyCodeTimer(TextView button, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The first tick comes right after start(), so the button is disabled at once.
		button.setEnabled(false);
		// Integer division rounds down: 59600 ms left shows "59s".
		button.setText((millisUntilFinished / 1000) + "s");
	}

	@Override
	public void onFinish() {
		// No last tick at 0 comes before this, so the button is enabled straight from the last
		// count.
		button.setEnabled(true);
		button.setText("重新获取");
	}
}
