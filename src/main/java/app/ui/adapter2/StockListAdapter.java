/*
 * Lists companies by name, each row with two image buttons whose taps are passed to an optional
 * ItemActionListener along with the item and its position. Rows are recycled through a ViewHolder
 * kept in the view's tag, and setItems swaps the list and redraws.
 */
package app.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.ui.hongan.model.OptionalItem;

import java.util.ArrayList;

public class StockListAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    /**
     * May stay null; it is read at tap time, so a listener set after the rows are drawn still gets
     * later taps, and taps made while it is null are ignored.
     */
    public ItemActionListener listener;
    public ArrayList<OptionalItem.Data> items;


    public StockListAdapter(Context context, ArrayList<OptionalItem.Data> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItems(ArrayList<OptionalItem.Data> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public OptionalItem.Data getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.stock_list_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            holder.primaryButton = (ImageView) convertView.findViewById(R.id.primary_button);
            holder.secondaryButton = (ImageView) convertView.findViewById(R.id.secondary_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameText.setText(getItem(position).getComp_name());
        // Each bind replaces both button listeners, so a recycled row reports its current position
        // and not the one it was first drawn for.
        holder.primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The item is looked up again when the tap happens, so the callback gets
                    // whatever item sits at that position then.
                    listener.onPrimaryClick(getItem(position), position);
                }
            }

        });

        holder.secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSecondaryClick(getItem(position), position);
                }
            }
        });

        return convertView;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * One callback for each of the two buttons in a row; both receive the row's item and its
     * position.
     */
    public static interface ItemActionListener {
        public void onPrimaryClick(OptionalItem.Data data, int position);

        public void onSecondaryClick(OptionalItem.Data data, int position);
    }

    public class ViewHolder {
        public TextView nameText;
        public ImageView primaryButton;
        public ImageView secondaryButton;
    }

}
