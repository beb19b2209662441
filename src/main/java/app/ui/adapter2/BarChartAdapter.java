/*
 * Shows at most the first nine entries of a chart data list, each row holding one entry's end date
 * and its abnormal content text. Rows are recycled through a ViewHolder kept in the view's tag,
 * and setItems swaps the list and redraws.
 */
package app.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.ui.hongan.model.BarChartBean;

import java.util.ArrayList;

public class BarChartAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public ArrayList<BarChartBean> items;

    public BarChartAdapter(Context context, ArrayList<BarChartBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItems(ArrayList<BarChartBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        if (items == null) {
            return 0;
        } else {
            // 最多显示 9 条
            if (items.size() <= 9) {
                // A list of twelve entries reports nine rows, so getView only asks for positions 0
                // to 8 and the rest are never drawn.
                return items.size();
            } else {
                return 9;
            }
        }
    }

    @Override
    public BarChartBean getItem(int position) {
        // Reads from the full list with no cap, so it stays in range for every position that
        // getCount allows.
        if (items != null) {
            return items.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A row is inflated and its two text views are looked up only once; later binds reuse the
        // holder from the tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.bar_chart_item, null);
            holder.dateText = (TextView) convertView.findViewById(R.id.date_text);
            holder.contentText = (TextView) convertView.findViewById(R.id.content_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.dateText.setText(getItem(position).getEnd_date());
        holder.contentText.setText(getItem(position).getAbnormal_content());

        return convertView;
    }

    public class ViewHolder {
        public TextView dateText, contentText;
    }
}
