package com.caldefen.app.ui.image.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import app.ui.photoview.IPhotoView;
import app.ui.photoview.PhotoGestureHelper;
import app.ui.photoview.ViewUtil;

/**
 * ImageView whose image is fitted and centred at scale 1, zoomed by pinch or double tap between
 * MIN_SCALE and MAX_SCALE, and dragged while it is larger than the view.
 */
public class PhotoView extends ImageView implements IPhotoView {

    public static final float MIN_SCALE = 1f;
    public static final float MID_SCALE = 2f;
    public static final float MAX_SCALE = 3f;
    public static final long ZOOM_DURATION = 200;

    // baseMatrix fits the image into the view; suppMatrix holds the user's zoom and drag on top.
    public final Matrix baseMatrix = new Matrix();
    public final Matrix suppMatrix = new Matrix();
    public final Matrix drawMatrix = new Matrix();
    public final RectF displayRect = new RectF();
    public final float[] matrixValues = new float[9];
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public PhotoGestureHelper.ViewTapListener viewTapListener;
    public PhotoGestureHelper.MatrixChangeListener matrixChangeListener;
    public PhotoGestureHelper.PhotoTapListener photoTapListener;

    public PhotoView(Context context) {
        super(context);
        // MATRIX lets setImageMatrix alone decide where the image is drawn.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // The target is clamped first and postScale gets target/scale: at 2.8 with a pinch
                // factor of 1.2 the target stays 3, a ratio of about 1.07.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector go on to report scrolls and
                // taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances run from the current event back to the previous one, so they are
                // negated to move the image with the finger; applyMatrix then pulls back any
                // exposed edge.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Fitted: zoom in; zoomed by any amount: fit again (the scale is never exactly 1 after a zoom).
                zoomTo(getScale() < MIN_SCALE + 0.01f ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (photoTapListener != null && rect.contains(e.getX(), e.getY())) {
                    // A tap at the image's centre reports 0.5, 0.5 at any zoom.
                    photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                }
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    @Override
    public void setOnViewTapListener(PhotoGestureHelper.ViewTapListener listener) {
        viewTapListener = listener;
    }

    @Override
    public void setOnMatrixChangeListener(PhotoGestureHelper.MatrixChangeListener listener) {
        matrixChangeListener = listener;
    }

    @Override
    public void setOnPhotoTapListener(PhotoGestureHelper.PhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image invalidates both matrices, so zoom and drag return to fitted.
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the size is 0 and baseMatrix stays the identity; this call fits the image
        // once the size is known.
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A second finger starts a pinch, which the pager must not take as a page swipe.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * The pager asks this before taking a drag, so a zoomed image is dragged until its edge shows.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getDisplayRect();
        if (rect.isEmpty()) {
            return false;
        }
        // Rounding absorbs sub-pixel float error, so a fitted image lying on its edge reports no
        // scroll.
        return direction > 0 ? Math.round(rect.right) > getWidth() : Math.round(rect.left) < 0;
    }

    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // The zoom is uniform, so the x scale stands for both axes; 1 means fitted.
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Animates the scale to the given one around the focus point.
     */
    public void zoomTo(final float scale, final float focusX, final float focusY) {
        final long start = SystemClock.uptimeMillis();
        final float from = getScale();
        ViewUtil.postOnNextFrame(this, new Runnable() {
            @Override
            public void run() {
                // t runs from 0 to 1 over ZOOM_DURATION. postScale multiplies, so the interpolated
                // scale is divided by the current one: halfway from 1 to 2 the target is 1.5, and
                // at a current 1.2 the factor is 1.25.
                float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) ZOOM_DURATION);
                float factor = (from + (scale - from) * t) / getScale();
                suppMatrix.postScale(factor, factor, focusX, focusY);
                applyMatrix();
                if (t < 1f) {
                    // Reposts itself each frame until t reaches 1, so the last frame lands on the
                    // requested scale.
                    ViewUtil.postOnNextFrame(PhotoView.this, this);
                }
            }
        });
    }

    /**
     * Where the image is drawn in the view; empty without an image of known size.
     */
    public RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        // Without a positive intrinsic size there is nothing to map, and callers treat the empty
        // rect as no image.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            displayRect.setEmpty();
            return displayRect;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    public void resetMatrix() {
        baseMatrix.reset();
        suppMatrix.reset();
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the image centred on an axis where it is smaller than the view, and without a gap at
     * the edges where it is larger, then draws it.
     */
    public void applyMatrix() {
        RectF rect = getDisplayRect();
        if (!rect.isEmpty()) {
            float dx = 0;
            float dy = 0;
            if (rect.width() <= getWidth()) {
                // Centred: a 600 wide image in a 1000 wide view ends with its left edge at 200.
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            suppMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
        if (matrixChangeListener != null) {
            // A copy is passed because displayRect is reused and changes on the next call.
            matrixChangeListener.onMatrixChanged(new RectF(getDisplayRect()));
        }
    }
}
