/*
 * The image's drawing is clipped to a rounded rectangle covering the whole view, with one radius
 * for both axes taken from a dimension resource.
 */
package com.caldefen.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.caldefen.app.R;

/**
 * ImageView whose content is clipped to a rectangle with rounded corners.
 */
public class RoundRectImageView extends AppCompatImageView {

    public final Path clipPath = new Path();
    public final RectF bounds = new RectF();
    public float radius;

    public RoundRectImageView(Context context) {
        this(context, null);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = getResources().getDimension(R.dimen.round_rect_image_radius);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the current size, so it follows resizes without
        // any extra hook.
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Saving and restoring limits the clip to the image content, so anything drawn after this
        // method runs unclipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
