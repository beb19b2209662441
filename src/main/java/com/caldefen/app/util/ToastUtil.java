package com.caldefen.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. The toast is posted to the main thread, so callers on a worker thread may use it too.
 */
public class ToastUtil {

	public static void show(final Context context, final CharSequence text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The application context means a post that runs after the activity finished does
				// not hold that activity.
				Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
