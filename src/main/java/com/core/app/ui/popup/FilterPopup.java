/*
 * Builds, in code and without a layout file, the content of a bubble dialog that explains risk
 * levels. It adds a title, then a fixed no-risk line, then one row per level from one star upward.
 * The constructor's count picks how many star rows appear.
 */
package com.core.app.ui.popup;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.ui.view.RatingBar;
import com.xujiaji.happybubble.BubbleDialog;

/**
 * Bubble opened from the risk home banner: what the risk levels of the news rows mean, the
 * no-risk text and then one row per star level up to the given count.
 */
public class FilterPopup extends BubbleDialog {

    /**
     * The label for the row with i stars is LEVELS[i - 1], so the array's order must match the
     * star count.
     */
    public static final String[] LEVELS = {"提示", "关注", "高危"};

    public FilterPopup(Context context, int levels) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 12 dp to pixels by the screen density; at density 2.0 this gives 24 px on every
        // side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("风险等级说明");
        title.setTextColor(context.getResources().getColor(R.color.hongan_text));
        content.addView(title);
        TextView normal = new TextView(context);
        normal.setText("正常 / 投资级：暂未发现风险");
        normal.setTextColor(context.getResources().getColor(R.color.dark_blue));
        content.addView(normal);
        // Stops at whichever is smaller, levels or LEVELS.length. A count of 0 or less leaves only
        // the title and the no-risk line, and a count of 5 still gives three rows.
        for (int i = 1; i <= levels && i <= LEVELS.length; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            RatingBar stars = new RatingBar(context);
            stars.setStar(i);
            row.addView(stars);
            TextView text = new TextView(context);
            // The leading spaces keep the label apart from the stars placed before it in the same
            // row.
            text.setText("  " + LEVELS[i - 1]);
            text.setTextColor(context.getResources().getColor(R.color.hongan_text_light));
            row.addView(text);
            content.addView(row);
        }
        setContentView(content);
    }
}
