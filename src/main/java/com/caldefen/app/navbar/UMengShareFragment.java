package com.caldefen.app.navbar;

import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.caldefen.app.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;

/**
 * Fragment的分享基类
 */
public class UMengShareFragment extends Fragment {

    public View noMoreDataView;

    /**
     * Inflated once, so the same footer is what addFooterView and removeFooterView get.
     */
    public View getNoMoreDataView() {
        if (noMoreDataView == null) {
            // With no parent, the layout's root attributes are ignored until a list adds the
            // footer.
            noMoreDataView = View.inflate(getActivity(), R.layout.view_no_more_data, null);
        }
        return noMoreDataView;
    }

    public void shareBitmap(Bitmap bitmap, UMShareListener listener) {
        // Offers the same platforms as the activity's share helpers; nothing counts the share
        // here.
        new ShareAction(getActivity()).setDisplayList(UMengShareFragmentActivity.SHARE_PLATFORMS)
                .withMedia(new UMImage(getActivity(), bitmap)).setCallback(listener).open();
    }
}
