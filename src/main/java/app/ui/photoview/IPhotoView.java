/*
 * Declares how a photo view registers single-tap, long-press, matrix-change and photo-tap
 * listeners. The tap and matrix callback types are declared in PhotoGestureHelper.
 */
package app.ui.photoview;

import android.view.View;

public interface IPhotoView {
    /**
     * 单击监听
     */
    void setOnViewTapListener(PhotoGestureHelper.ViewTapListener listener);

    /**
     * 设置一个长按事件
     */
    void setOnLongClickListener(View.OnLongClickListener listener);

    /**
     * 设置 matrix 改变事件监听
     */
    void setOnMatrixChangeListener(PhotoGestureHelper.MatrixChangeListener listener);

    /**
     * 图片单击
     */
    void setOnPhotoTapListener(PhotoGestureHelper.PhotoTapListener listener);
}
