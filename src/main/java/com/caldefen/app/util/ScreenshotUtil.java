package com.caldefen.app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Draws a view into a bitmap, for sharing as an image.
 */
public class ScreenshotUtil {

	/** The whole view; for a ScrollView, its whole content, not only the visible part. */
	public static Bitmap captureView(View view) {
		int height = view.getHeight();
		if (view instanceof ScrollView) {
			height = 0;
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// getHeight() would give only the visible part. The children's heights add up to
				// the scrolled content's length.
				height += ((ViewGroup) view).getChildAt(i).getHeight();
			}
		}
		// createBitmap throws when the width or height is 0, as before the first layout.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Transparent parts of the view come out white instead of transparent.
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return bitmap;
	}
}
