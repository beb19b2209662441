/*
 * Lists a user's coin records, one row per CurrencyDetailedBean, with time, remark and a signed
 * coin amount. getView inflates and caches the three text views in a CoinRecordViewHolder only for
 * new rows, then rebinds them on each call. The bean's type picks the sign and text colour.
 * setRecords replaces the data and asks for a redraw.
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

import java.util.ArrayList;

/**
 * 个人虚拟币记录adapter
 *
 */
public class CoinRecordAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	public ArrayList<CurrencyDetailedBean> records;

	public CoinRecordAdapter(Context context,
			ArrayList<CurrencyDetailedBean> records) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.records = records;
	}

	/**
	 * The reference is kept as given, with no copy made.
	 */
	public void setRecords(ArrayList<CurrencyDetailedBean> records) {
		this.records = records;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null records count as an empty list.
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
		CoinRecordViewHolder holder = null;
		// New rows look up their views once and keep them in the tag. Recycled rows skip the
		// lookups.
		if (convertView == null) {
			holder = new CoinRecordViewHolder();
			convertView = inflater.inflate(R.layout.item_list_my_coin_record,
					null);
			holder.remarkView = (TextView) convertView
					.findViewById(R.id.count_list_remark);
			holder.coinView = (TextView) convertView
					.findViewById(R.id.count_list_coin);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.count_list_time);
			convertView.setTag(holder);
		} else {
			holder = (CoinRecordViewHolder) convertView.getTag();
		}

		holder.timeView.setText(getItem(position).getTime());
		holder.remarkView.setText(getItem(position).getRemark());
		// 虚拟币的收入和消费记录
		if (getItem(position).getType() == 1) {
			// Type 1 gets a "+" prefix and the financialText colour, so a coin value of 5 shows
			// "+5". Every other type gets "-" and colorRed.
			holder.coinView.setText("+" + getItem(position).getCoin());
			// The colour is set in both branches, so a recycled row never keeps the colour of the
			// record it showed before.
			holder.coinView.setTextColor(context.getResources().getColor(
					R.color.financialText));
		} else {
			holder.coinView.setText("-" + getItem(position).getCoin());
			holder.coinView.setTextColor(context.getResources().getColor(
					R.color.colorRed));
		}

		return convertView;
	}

	/**
	 * Caches the three text views of one record row.
	 */
	public class CoinRecordViewHolder {
		public TextView timeView;
		public TextView coinView;
		public TextView remarkView;
	}
}
