/*
 * Schedules a runnable for about the next frame. From API 16 it goes to PostOnAnimationHelper; on
 * earlier versions it is posted 16 ms later, roughly one 60 fps frame.
 */
package app.ui.photoview;

import android.os.Build;
import android.view.View;

public class ViewUtil {
    /**
     * 兼容 {@link View#postOnAnimation(Runnable)} 代替，相当于 {@link View#postDelayed(Runnable, long)} 16ms
     */
    public static void postOnNextFrame(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            PostOnAnimationHelper.postOnAnimation(view, runnable);
        } else {
            view.postDelayed(runnable, 16);
        }
    }
}
