/*
 * Shows a full-screen, swipeable gallery of image URLs passed in the launching Intent, with a
 * "current/total" counter. onCreate reads the start index and the URL list from the extras, then
 * setupViewPager builds one ImageView per URL up front and hands them to an inner PagerAdapter.
 * The activity also registers itself as the pager's page listener, so onPageSelected keeps
 * position and the counter in step. Tapping the title bar or any image finishes the activity.
 */
package com.caldefen.app.ui.image;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caldefen.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowImageActivity extends Activity implements ViewPager.OnPageChangeListener {

    public RelativeLayout closeLayout;
    public ViewPager viewPager;
    public ImageView[] imageViews;
    /**
     * Zero-based index of the page on screen; the counter shows it plus one, so index 2 of 5
     * images reads "3/5".
     */
    public int position = 0;
    public List<String> images;
    public TextView pageText;
    public ImageLoader imageLoader;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        context = this;
        imageLoader = ImageLoader.getInstance();
        //初始化数据
        position = getIntent().getIntExtra("selectpos", 0);
        // The extra must be present, because setupViewPager calls size() on this list to size its
        // arrays.
        images = (List<String>) getIntent().getSerializableExtra("images");
        closeLayout = (RelativeLayout) findViewById(R.id.title_component);
        pageText = (TextView) findViewById(R.id.page_text);
        closeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置图片轮播
        setupViewPager();
    }

    public Context getHostContext() {
        return this.context;
    }

    public void setupViewPager() {
        viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        // All image views are created and their loads started at once, one per URL, and kept for
        // the activity's life; the adapter only attaches and detaches these same instances.
        imageViews = new ImageView[getImages().size()];
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(getHostContext());
            imageLoader.displayImage(getImages().get(i), imageView);
            imageViews[i] = imageView;
        }
        // Sets the counter for the start index directly, so selectpos 0 with 4 images shows "1/4"
        // before any page event arrives.
        pageText.setText((position + 1) + "/" + getImages().size());
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setOnPageChangeListener(this);
        // Runs after the adapter and listener are attached, so the jump to the requested page uses
        // the filled adapter.
        viewPager.setCurrentItem(getPosition());
    }

    public class ImagePagerAdapter extends PagerAdapter {
        /**
         * Detaches the cached view for this index without discarding it, so instantiateItem can
         * add the same instance back later.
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
            // Each page's key object is its view itself, so an identity check is enough.
            return view == object;
        }

        /**
         * Adds the prebuilt view for this index at child slot 0 and returns it as the page key;
         * the listeners are set again each time the page is re-created.
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            ((ViewPager) container).addView(imageViews[position], 0);
            imageViews[position].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            imageViews[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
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

    public final void showPage(int position) {
        // Stores the selected index so getPosition reflects the page on screen, then rewrites the
        // counter.
        this.position = position;
        pageText.setText((position + 1) + "/" + getImages().size());
    }

    public int getPosition() {
        return position;
    }

    public List<String> getImages() {
        return images;
    }
}
