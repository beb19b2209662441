/*
 * Feeds a ListView with search results, one row per SearchItem.Data showing the party's full name
 * followed by its ticker in brackets. The adapter holds the caller's list reference rather than
 * its own copy. setItems swaps that reference and redraws, and rows reuse recycled views through a
 * holder kept in each view's tag.
 */
package app.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.ui.hongan.model.SearchItem;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public ArrayList<SearchItem.Data> items;

    public SearchResultAdapter(Context context, ArrayList<SearchItem.Data> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Replaces the list reference and notifies the view, so the visible rows are rebuilt from the
     * new data.
     */
    public void setItems(ArrayList<SearchItem.Data> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public SearchItem.Data getItem(int i) {
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SearchViewHolder viewHolder;
        if (view == null) {
            viewHolder = new SearchViewHolder();
            view = inflater.inflate(R.layout.item_search_result, null);
            viewHolder.title = (TextView) view.findViewById(R.id.search_result_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SearchViewHolder) view.getTag();
        }

        // For a name Alpha and a ticker ALP, the row reads Alpha[ALP].
        viewHolder.title.setText(getItem(i).getParty_full_name() + "[" + getItem(i).getTicker_symbol() + "]");

        return view;
    }

    public class SearchViewHolder {
        public TextView title;
    }
}
