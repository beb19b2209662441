package com.caldefen.app.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's small dialogs: confirm, image, and loading.
 */
public class DialogUtils {

	/** A message with 取消 and 确定; 确定 calls the listener. */
	public static Dialog showConfirmDialog(Context context, String message, final View.OnClickListener listener) {
		// A null negative listener means 取消 only closes the dialog.
		final AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message).setNegativeButton("取消", null).create();
		// The button is set after create() and before show(). The dialog closes after the click
		// either way.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// listener must not be null. It receives the positive Button as its view.
				listener.onClick(dialog.getButton(which));
			}
		});
		dialog.show();
		return dialog;
	}

	/** A drawable resource full size; a tap closes it. */
	public static Dialog showImageDialog(Context context, int drawableRes) {
		ImageView image = new ImageView(context);
		image.setImageResource(drawableRes);
		return showImage(context, image);
	}

	/** An image from its address full size; a tap closes it. */
	public static Dialog showImageDialog(Context context, String url) {
		ImageView image = new ImageView(context);
		// The load is asynchronous, so the dialog shows at once and the image appears when it
		// arrives. ImageLoader must be initialised before this.
		ImageLoader.getInstance().displayImage(url, image);
		return showImage(context, image);
	}

	static Dialog showImage(Context context, ImageView image) {
		final Dialog dialog = new Dialog(context);
		// This keeps the image's aspect ratio when it is scaled to fit the dialog.
		image.setAdjustViewBounds(true);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(image);
		dialog.show();
		return dialog;
	}

	/** A shown, non-cancelable loading dialog; the caller dismisses it. */
	public static ProgressDialog showProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("请稍候...");
		// Back and taps outside do not close it. Only dismiss() does.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
