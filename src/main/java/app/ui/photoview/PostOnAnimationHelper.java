package app.ui.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Kept apart from ViewUtil so that View.postOnAnimation is only reached from API 16.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PostOnAnimationHelper {

    /**
     * View.postOnAnimation exists from API 16 only; callers must check the level first.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
