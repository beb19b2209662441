/*
 * Shows a two-page first-run guide in a ViewPager. When the last page is tapped, it stores false
 * for the first-login flag, opens TabHostFragmentActivity and finishes. The adapter's pages are
 * the ImageViews themselves, built in onCreate and handed over through setImages.
 */
package com.caldefen.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.prefs.UserPrefs;

import com.caldefen.app.ui.TabHostFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener {

    public ViewPager viewPager;
    public ImagePagerAdapter pagerAdapter;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        List<ImageView> views = new ArrayList<ImageView>();
        int[] PICS = { R.drawable.guide1,R.drawable.guide2};
        for (int i = 0; i < PICS.length; i++) {
            int id = PICS[i];
            ImageView iv = new ImageView(this);
            iv.setImageResource(id);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            views.add(iv);
            // Only the last image, index 1 here, gets the tap listener, so the guide is left from
            // the final page.
            if (i == PICS.length - 1) {
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        UserPrefs userPrefs = new UserPrefs(GuideActivity.this);
                        userPrefs.setFirstLoginFlag(false);
                        Intent intent = new Intent(GuideActivity.this,
                                TabHostFragmentActivity.class);
                        startActivity(intent);
                        // Finishing removes the guide from the back stack, so pressing back from
                        // the tabs does not return to it.
                        finish();
                    }
                });
            }
        }
        pagerAdapter.setImages(views);
        // The adapter was attached while its list was still empty. This notify makes the pager
        // reread getCount, now 2.
        pagerAdapter.notifyDataSetChanged();
    }
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        }
    }
    public class ImagePagerAdapter extends PagerAdapter {

        /**
         * Holds the page views by position and is replaced wholesale by setImages.
         */
        public List<ImageView> images = new ArrayList<ImageView>();

        public void setImages(List<ImageView> images) {
            this.images = images;
        }

        /**
         * Removes the view at that position from the pager. It stays in images, so it can be added
         * again when the page returns.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(images.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(images.get(position), 0);
            // Returns the view itself as the page key, which is why isViewFromObject can compare
            // by identity.
            return images.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, and restoreState likewise ignores its input.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

    }

}
