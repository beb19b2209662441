/*
 * Shows ranking rows, each with a category name and a rank number taken from one item. Rows are
 * recycled through a ViewHolder kept in the view's tag, and setItems swaps the list and redraws.
 */
package app.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.ui.hongan.model.HonganMainTopBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RankingAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public ArrayList<HonganMainTopBean> items;


    /**
     * Keeps the caller's list itself, not a copy; a null list shows no rows.
     */
    public RankingAdapter(Context context, ArrayList<HonganMainTopBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        ImageLoader.getInstance();
    }

    public void setItems(ArrayList<HonganMainTopBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
        return items != null ? items.size() : 0;
    }

    @Override
    public HonganMainTopBean getItem(int position) {
        // The position must lie inside the list, because ArrayList.get throws for any index
        // outside it.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its two text views are looked up only once; recycled rows reuse
        // the holder from the tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ranking_item, null);
            holder.categoryText = (TextView) convertView.findViewById(R.id.category_text);
            holder.rankText = (TextView) convertView.findViewById(R.id.ranking_num_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.categoryText.setText(getItem(position).getRanking_category_name());
        holder.rankText.setText(getItem(position).getRanking_num());

        return convertView;
    }


    public class ViewHolder {
        public TextView categoryText, rankText;
    }


}
