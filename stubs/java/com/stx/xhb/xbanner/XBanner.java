/*
 * Stand-in for XBanner's XBanner (XBanner is not on Maven Central): a paged banner. Each entry is
 * shown in a page inflated from the given layout and filled by the caller's XBannerAdapter; a tap
 * on a page reports its entry; with auto-play on, the pages turn every few seconds.
 */
package com.stx.xhb.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    static final long AUTO_PLAY_MS = 3000;

    public final ViewPager pager;
    public final List<View> pages = new ArrayList<>();
    public List<?> models = new ArrayList<>();
    public OnItemClickListener clickListener;
    public XBannerAdapter bannerAdapter;
    public boolean autoPlay = true;

    final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
            }
            schedule();
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void loadImage(XBannerAdapter adapter) {
        this.bannerAdapter = adapter;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlay = autoPlayAble;
        schedule();
    }

    /** Shows one page per entry, each inflated from layoutResId and filled by the XBannerAdapter. */
    public void setBannerData(int layoutResId, List<?> data) {
        models = data;
        pages.clear();
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            final View page = View.inflate(getContext(), layoutResId, null);
            // Pages are filled only here, so loadImage must be called before setBannerData or they
            // stay empty; in XBanner the adapter fills each page as the pager creates it, so the
            // order of those two calls does not matter there.
            if (bannerAdapter != null) {
                bannerAdapter.loadBanner(this, data.get(i), page, i);
            }
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(XBanner.this, models.get(position), page, position);
                    }
                }
            });
            pages.add(page);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        schedule();
    }

    void schedule() {
        removeCallbacks(turnPage);
        if (autoPlay && pages.size() > 1 && isAttachedToWindow()) {
            postDelayed(turnPage, AUTO_PLAY_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
