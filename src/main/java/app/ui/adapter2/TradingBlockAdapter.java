/*
 * Lists trading blocks in a ListView, each row showing the block's type value and a checkbox that
 * mirrors the bean's checked flag. The adapter reads the list it was given directly. Code that
 * flips checked flags on that same list and then calls notifyDataSetChanged therefore sees the
 * checkboxes follow. Rows reuse recycled views through a holder kept in each view's tag.
 */
package app.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.ui.hongan.model.TradingBlockBean;

import java.util.ArrayList;

public class TradingBlockAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public ArrayList<TradingBlockBean> items;

    public TradingBlockAdapter(Context context, ArrayList<TradingBlockBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public TradingBlockBean getItem(int i) {
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BlockViewHolder viewHolder;
        if (view == null) {
            viewHolder = new BlockViewHolder();
            // On a row's first use, inflate it, look up its two views once, and keep them in the
            // tag for later recycling.
            view = inflater.inflate(R.layout.item_trading_block, null);
            viewHolder.title = (TextView) view.findViewById(R.id.trading_block_name);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.trading_block_check);
            view.setTag(viewHolder);
        } else {
            viewHolder = (BlockViewHolder) view.getTag();
        }

        viewHolder.title.setText(getItem(i).getType_Value());
        // Both branches set the box, because a recycled view still carries the checked state of
        // whichever row it showed before.
        if (getItem(i).isChecked()) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        return view;
    }

    public class BlockViewHolder {
        public TextView title;
        public CheckBox checkBox;
    }
}
