/*
 * Builds a bubble that explains the warning levels. It shows a title, then one plain text line per
 * level, taken in array order.
 */
package core.common.app.widget.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldefen.app.R;
import com.xujiaji.happybubble.BubbleDialog;

/**
 * Bubble opened from the bond table's "more" button: what the given number of bond warning
 * levels (the 红岸预警 column) mean.
 */
public class LineBarChartSelectDialog extends BubbleDialog {

    /**
     * Index 0 is the no-risk level, and each later entry is one step more severe.
     */
    public static final String[] LEVELS = {"正常：暂未发现风险", "提示：存在轻微风险信号", "关注：风险信号较多", "高危：风险信号严重"};

    public LineBarChartSelectDialog(Context context, int levels) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("红岸预警说明");
        title.setTextColor(context.getResources().getColor(R.color.hongan_text));
        content.addView(title);
        // Shows the first min(levels, 4) entries. A count of 3 drops the most severe line, and a
        // count of 0 leaves only the title.
        for (int i = 0; i < levels && i < LEVELS.length; i++) {
            TextView text = new TextView(context);
            text.setText(LEVELS[i]);
            text.setTextColor(context.getResources().getColor(R.color.hongan_text_light));
            content.addView(text);
        }
        setContentView(content);
    }
}
