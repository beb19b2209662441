/*
 * Dialog form of the image gallery: it shows image URLs in a ViewPager of zoomable PhotoView pages
 * on a translucent backdrop, with a "current/total" counter. Callers need to call initWithContext
 * and setImages, and optionally setPosition and setCancelListener, before the view is created,
 * because onCreateView runs setupViewPager, which reads those fields. Page changes flow through
 * onPageSelected into showPage. A touch on the root view dismisses the dialog, the title bar
 * dismisses it and notifies the CancelListener, and the close button only notifies the listener.
 */
package com.caldefen.app.ui.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caldefen.app.R;
import com.caldefen.app.ui.image.zoom.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowImageDialogFragment extends DialogFragment implements ViewPager.OnPageChangeListener, DialogInterface.OnKeyListener {

    public ViewPager viewPager;
    public ImageView[] imageViews;
    /**
     * Start index; set through setPosition before the view is built, then updated by showPage on
     * each page change.
     */
    public int position = 0;
    public List<String> images;
    public TextView pageText;
    public ImageLoader imageLoader;
    /**
     * Set only by initWithContext; the PhotoView pages are created with it.
     */
    public Context context;
    public View rootView;
    public RelativeLayout contentLayout;
    public ImageView closeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_show_image, container, false);
        //获取实例
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.title_component);
        pageText = (TextView) rootView.findViewById(R.id.page_text);
        closeButton = (ImageView) rootView.findViewById(R.id.title_left_iv);
        //点击动作
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler notifies the listener but does not dismiss the dialog itself.
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies the listener if one was set.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        //设置图片轮播
        setupViewPager();
        return rootView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // When this fragment is the dialog's key listener, the back key dismisses it and is
        // consumed; other keys return false so normal handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    public Context getHostContext() {
        return this.context;
    }

    public void setupViewPager() {
        // Any touch that reaches the root view dismisses the dialog; returning false lets the
        // view's own touch handling still run.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        imageViews = new ImageView[getImages().size()];
        for (int i = 0; i < imageViews.length; i++) {
            // Uses PhotoView pages rather than plain ImageViews, each on a black background with
            // alpha 0x59 of 0xFF, roughly 35% opacity.
            ImageView imageView = new PhotoView(getHostContext());
            imageView.setBackgroundColor(0x59000000);
            imageLoader.displayImage(getImages().get(i), imageView);
            imageViews[i] = imageView;
        }
        // Shows the counter for the start index set by setPosition, e.g. position 1 of 3 images
        // reads "2/3".
        pageText.setText((position + 1) + "/" + getImages().size());
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setOnPageChangeListener(this);
        // Runs after the adapter and listener are attached, so the pager opens on the requested
        // page.
        viewPager.setCurrentItem(getPosition());
    }

    public class ImagePagerAdapter extends PagerAdapter {
        /**
         * Detaches the cached view without discarding it, so instantiateItem can add the same
         * instance back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imageViews[position]);
        }

        @Override
        public int getCount() {
            return getImages().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Adds the prebuilt view for this index at child slot 0 and returns it as the page key; no
         * click listener is set on the pages here.
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            ((ViewPager) container).addView(imageViews[position], 0);
            imageViews[position].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
            return imageViews[position];
        }

    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        showPage(position);
    }

    /**
     * Callback for the close button and title bar taps; onCancel carries no arguments.
     */
    public interface CancelListener {
        void onCancel();
    }

    public CancelListener cancelListener;

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Keeps position equal to the page on screen and rewrites the counter with the one-based
     * index.
     */
    public final void showPage(int position) {
        this.position = position;
        pageText.setText((position + 1) + "/" + getImages().size());
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * Needs to run before the view is created: it sets the loader and the context that
     * setupViewPager uses to build pages.
     */
    public void initWithContext(Context context) {
        this.imageLoader = ImageLoader.getInstance();
        this.context = context;
    }

}
