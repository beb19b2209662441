/*
 * Shows a banner pager with one page per ArticleBean, each page showing its title and time, and
 * moves to the next page every five seconds. Every constructor reaches the three-argument one,
 * which creates the page list, runs initView and starts a single-thread scheduler. initView builds
 * the pages and adapter only when articles is non-empty. AutoScrollTask advances currentIndex on
 * the scheduler thread and posts a message whose handler moves the pager to that index, while
 * PageChangeListener writes the selected page back into the same field. Detaching shuts the
 * scheduler down, and attaching again starts a new one.
 */
package com.caldefen.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("HandlerLeak")
public class ShufflingView extends FrameLayout {
    /**
     * Replaced by startAutoScroll; onDetachedFromWindow shuts it down and onAttachedToWindow
     * checks isShutdown to decide whether to restart it.
     */
    public ScheduledExecutorService scheduler;
    public AutoScrollTask autoScrollTask;
    /**
     * Runs on the thread whose looper the Handler binds when the view is built, so the pager is
     * moved there rather than on the scheduler thread, which only updates currentIndex and sends
     * the message.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentIndex);
        }
    };
    /**
     * Page to show next; written by AutoScrollTask and onPageSelected, read by the handler.
     */
    public int currentIndex = 0;
    public RollViewPager viewPager;
    public Context context;
    public ArrayList<ArticleBean> articles= new ArrayList<ArticleBean>();
    public List<View> pageViews;
    public RollPagerAdapter adapter;
    public RelativeLayout bannerLayout;
    /**
     * Read only by initView, where 4 gives the banner layout another background colour, so a
     * change takes effect the next time initView runs.
     */
    public int toType = 1;

    public int getToType() {
        return toType;
    }

    public void setToType(int toType) {
        this.toType = toType;
    }

    /**
     * The chained constructors already run initView, so it runs again here after the chain
     * returns.
     */
    public ShufflingView(Context context) {
        this(context, null);
        initView(context);
    }


    public ShufflingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView(context);
    }

    public LinearLayout page_container = null;//下面圆点的布局

    /**
     * Must run before createItemViews, which appends to pageViews.
     */
    public final void initPageViews() {
        pageViews = new ArrayList<View>();
        new ArrayList<View>();
    }

    public ShufflingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPageViews();
        initView(context);
        startAutoScroll();
    }


    /**
     * Returns before inflating anything when articles is empty, leaving viewPager, adapter and
     * page_container null; AutoScrollTask checks viewPager for that case. Otherwise it clears the
     * dot container, builds one page view per article and then wires the adapter and page
     * listener.
     */
    public final void initView(Context context) {
        this.context = context;
        if (articles == null || articles.size() == 0)
            return;
        LayoutInflater.from(context).inflate(R.layout.shuffing_main, this, true);

        bannerLayout = (RelativeLayout) this.findViewById(R.id.rlayout);
        page_container = (LinearLayout) this.findViewById(R.id.page_container);
        TextView textView = (TextView) this.findViewById(R.id.single_page_tv);

        if(toType==4) {
            bannerLayout.setBackgroundColor(context.getResources().getColor(R.color.link_smallvideo_bg));
        }
        page_container.removeAllViews();

        createItemViews();
        viewPager = (RollViewPager) this.findViewById(R.id.SFvp);
        viewPager.setFocusable(true);
        adapter = new RollPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 为每条新闻创建一页视图
     */
    public final void createItemViews() {
        for (int i = 0; i < articles.size(); i++) {
            View newsView = View.inflate(context, R.layout.shuffle_item, null);
            // Caching both TextViews in the tag lets instantiateItem fill a page without looking
            // them up again.
            ViewHolder holder = new ViewHolder();
            holder.titleView = (TextView) newsView.findViewById(R.id.titleView);
            holder.timeView = (TextView) newsView.findViewById(R.id.timeView);
            newsView.setTag(holder);
            pageViews.add(newsView);
        }
    }

    public class ViewHolder {
        public TextView titleView;
        public TextView timeView;
    }

    public void setClickIndex(boolean isClick) {
    }

    /**
     * Items are the prebuilt views in pageViews and each item object is the view itself, which
     * isViewFromObject relies on.
     */
    public class RollPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // The text is set on every instantiation from the article at the same position, so
            // pageViews and articles must keep the same length and order.
            View openView = pageViews.get(position);
            ((ViewPager) container).addView(pageViews.get(position));

            // Each page's tag is the ViewHolder that createItemViews set with both TextViews.
            ViewHolder holder = (ViewHolder) openView.getTag();

            TextView timeView = holder.timeView;
            timeView.setText(articles.get(position).gettime());
            TextView titleView = holder.titleView;
            titleView.setText(articles.get(position).getTitle());
            return openView;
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
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    /**
     * ViewPager 翻页时的监听
     *
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        public boolean userDragging = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:// viewPager已经停在其中一屏，即没有移动状态。
                // On idle with the flag false, the last page wraps to the first and the first
                // wraps to the last; the flag is set true while settling and cleared when a drag
                // starts.
                if ((viewPager.getCurrentItem() == viewPager.getAdapter()
                        .getCount() - 1) && !userDragging) {
                    viewPager.setCurrentItem(0);
                } else if ((viewPager.getCurrentItem() == 0) && !userDragging) {
                    viewPager
                            .setCurrentItem(viewPager.getAdapter().getCount() - 1);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:// viewPager正在被拖动
                userDragging = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:// viewPager正在滑向目标页
                userDragging = true;
                break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Auto-scroll continues from the page the user chose: with 5 pages and page 2
            // selected, the next tick moves to page 3.
            currentIndex = position;
        }
    }


    /**
     * Creates a new executor that runs the task at once and then every five seconds, replacing the
     * earlier scheduler and task references.
     */
    public final void startAutoScroll() {
        autoScrollTask = new AutoScrollTask();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(autoScrollTask, 0, 5, TimeUnit.SECONDS);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again after a detach: the auto-scroll starts anew.
        if (scheduler.isShutdown()) {
            startAutoScroll();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the scheduler's thread, which would otherwise outlive the view.
        scheduler.shutdownNow();
    }

    /**
     * 定时切换到下一页
     */
    public class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            // Nothing to scroll until articles have built the pager; the task keeps its schedule.
            if (viewPager == null || pageViews.size() == 0) return;
            synchronized (viewPager) {
                // Wraps after the last page: with 4 pages, index 3 becomes (3 + 1) % 4 = 0.
                currentIndex = (currentIndex + 1) % pageViews.size();
                handler.obtainMessage().sendToTarget();
            }
        }

    }
}
