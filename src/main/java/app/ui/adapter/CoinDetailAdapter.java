/*
 * Shows virtual-coin transactions, one row per CurrencyDetailedBean, with its time, a highlighted
 * amount sentence and a reason line. getView reuses rows through a CoinDetailViewHolder kept in
 * the view's tag. The bean's type chooses between the earned wording and colour and the spent
 * wording and colour. setRecords replaces the list and triggers a redraw.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.model.bean.CurrencyDetailedBean;
import com.caldefen.app.ui.view.SearchTextView;

import java.util.ArrayList;

/**
 * 虚拟币记录的adapter
 *
 */
public class CoinDetailAdapter extends BaseAdapter {

	public Context context;
	public LayoutInflater inflater;
	public ArrayList<CurrencyDetailedBean> records;
	/**
	 * Rewritten on every getView call, so after binding it holds the amount text of the row bound
	 * most recently.
	 */
	public String coinText = "";

	public CoinDetailAdapter(Context context,
			ArrayList<CurrencyDetailedBean> records) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.records = records;
	}

	/**
	 * Stores the given list without copying and notifies the list view.
	 */
	public void setRecords(ArrayList<CurrencyDetailedBean> records) {
		this.records = records;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return records != null ? records.size() : 0;
	}

	@Override
	public CurrencyDetailedBean getItem(int position) {
		return records != null ? records.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoinDetailViewHolder holder = null;
		// The title view is cast to SearchTextView, so the layout's view with that id must be one.
		if (convertView == null) {
			holder = new CoinDetailViewHolder();
			convertView = inflater.inflate(
					R.layout.item_list_shopping_coin_detail, null);
			holder.titleView = (SearchTextView) convertView
					.findViewById(R.id.count_list_remark);
			holder.reasonView = (TextView) convertView
					.findViewById(R.id.goods_detail_coin_reason);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.count_list_time);
			convertView.setTag(holder);
		} else {
			holder = (CoinDetailViewHolder) convertView.getTag();
		}

		holder.timeView.setText(getItem(position).getTime());
		// Type 1 is shown as earned: a coin value of 20 becomes "+20海星币", passed with the sentence
		// "已获得+20海星币" and the financialText colour to setHighlightText. Any other type is shown as
		// spent, with "-" and colorRed.
		if (getItem(position).getType() == 1) {
			coinText = "+" + getItem(position).getCoin() + "海星币";
			holder.titleView.setHighlightText("已获得" + coinText, coinText,
					context.getResources().getColor(
							R.color.financialText));
			holder.reasonView.setText("获得原因：" + getItem(position).getRemark());
		} else {
			coinText = "-" + getItem(position).getCoin() + "海星币";
			holder.titleView.setHighlightText("已消费" + coinText, coinText,
					context.getResources().getColor(
							R.color.colorRed));
			holder.reasonView.setText("消费原因：" + getItem(position).getRemark());
		}
		return convertView;
	}

	/**
	 * Plain field holder, filled once per inflated row and read back from the tag on reuse.
	 */
	public class CoinDetailViewHolder {
		public TextView reasonView;
		public TextView timeView;
		public SearchTextView titleView;
	}
}
