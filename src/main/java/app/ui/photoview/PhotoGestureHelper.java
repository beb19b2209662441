package app.ui.photoview;

import android.graphics.RectF;
import android.view.View;

/**
 * Callbacks of a zoomable photo view (see IPhotoView).
 */
public class PhotoGestureHelper {

    public interface ViewTapListener {
        /**
         * x and y are in view pixels.
         */
        void onViewTap(View view, float x, float y);
    }

    public interface MatrixChangeListener {
        /**
         * rect is where the image is drawn in the view.
         */
        void onMatrixChanged(RectF rect);
    }

    /**
     * The fractions are relative to the drawn image, so they stay the same at any zoom or drag.
     */
    public interface PhotoTapListener {
        /**
         * x and y are fractions (0 to 1) of the image's width and height.
         */
        void onPhotoTap(View view, float x, float y);
    }
}
