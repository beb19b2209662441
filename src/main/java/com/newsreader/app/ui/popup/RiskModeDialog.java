package com.newsreader.app.ui.popup;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.ui.view.RatingBar;
import com.xujiaji.happybubble.BubbleDialog;

/**
 * Bubble opened from a risk ranking's info icon: how its values read as levels. Mode 1 is a
 * score (正常, then one to three stars); mode 2 is the credit rating of 主体违约风险, grouped as
 * HonganTabHostFragmentActivity.ratingMap groups it.
 */
public class RiskModeDialog extends BubbleDialog {

    public RiskModeDialog(Activity activity, int riskMode) {
        super(activity);
        // Every mode other than 2 uses the score texts.
        String[] texts = riskMode == 2
                ? new String[]{"投资级：AAA ~ B+", "B ~ B-", "CCC+ ~ C", "D"}
                : new String[]{"正常：暂未发现风险", "疑似风险程度低", "疑似风险程度中", "疑似风险程度高"};
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // 12 dp in pixels. At density 3.0 that is 36 px.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        for (int i = 0; i < texts.length; i++) {
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Row 0 is the no-risk text without stars. Row i gets i stars, so 1 to 3.
            if (i > 0) {
                RatingBar stars = new RatingBar(activity);
                stars.setStar(i);
                row.addView(stars);
            }
            TextView text = new TextView(activity);
            text.setText(i > 0 ? "  " + texts[i] : texts[i]);
            // Starred rows use the light text colour, and the no-risk row uses dark blue.
            text.setTextColor(activity.getResources().getColor(i > 0 ? R.color.hongan_text_light : R.color.dark_blue));
            row.addView(text);
            content.addView(row);
        }
        setContentView(content);
    }
}
