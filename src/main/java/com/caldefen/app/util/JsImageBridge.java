package com.caldefen.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.caldefen.app.ui.image.ShowImageDialogFragment;

import java.util.List;

/**
 * The object a WebView page reaches as "jsCallJavaObj": the script injected after the page loads
 * calls openImage(src, pos) when an image is tapped, which shows the page's images in the image
 * viewer at that image.
 */
public class JsImageBridge {

    /**
     * context must be a FragmentActivity, because showImages casts it.
     */
    public Context context;
    /**
     * images is the page's image list, in page order, and pos indexes into it.
     */
    public List<String> images;
    public FragmentTransaction transaction;

    public JsImageBridge(Context context, List<String> images, FragmentTransaction transaction) {
        this.context = context;
        this.images = images;
        this.transaction = transaction;
    }

    /** Called from the page's script thread; the viewer is opened on the main thread. */
    @JavascriptInterface
    public void openImage(String src, final int pos) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showImages(pos);
            }
        });
    }

    public void showImages(int pos) {
        // Any other kind of context fails this cast.
        final FragmentActivity activity = (FragmentActivity) context;
        // A transaction commits once: the given one serves the first tap, later taps begin their own.
        FragmentTransaction ft = transaction != null ? transaction
                : activity.getSupportFragmentManager().beginTransaction();
        transaction = null;
        final ShowImageDialogFragment dialog = new ShowImageDialogFragment();
        // The viewer opens at pos among the images given to the bridge.
        dialog.initWithContext(context);
        dialog.setImages(images);
        dialog.setPosition(pos);
        dialog.setCancelListener(new ShowImageDialogFragment.CancelListener() {
            @Override
            public void onCancel() {
                // Back pops the back-stack entry added below, and then the dialog is dismissed as
                // well.
                activity.onBackPressed();
                dialog.dismiss();
            }
        });
        // The transaction's open transition animates the viewer in.
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The dialog is added as an ordinary fragment over android.R.id.content, the activity's
        // content root. It goes on the back stack so Back removes it.
        ft.add(android.R.id.content, dialog).addToBackStack(null).commit();
    }
}
