/*
 * Binds each ArticleBean to a text-only row with title, remark and date. There is no image.
 * getView creates a row and its ArticleListViewHolder once, stores the holder in the view's tag,
 * and on reuse reads it back before setting the three texts from getItem. setArticles swaps the
 * backing list and notifies the list view so that it rebinds.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 文章列表项的adapter
 * 
 */
public class ArticleListAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public ArrayList<ArticleBean> articles;

	public ArticleListAdapter(Context context, ArrayList<ArticleBean> articles) {
		inflater = LayoutInflater.from(context);
		this.articles = articles;
		ImageLoader.getInstance();
	}

	/**
	 * The list is not copied. Callers that change it in place must notify the adapter again.
	 */
	public void setArticles(ArrayList<ArticleBean> articles) {
		this.articles = articles;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Treats a null list as empty.
		return articles != null ? articles.size() : 0;
	}

	@Override
	public ArticleBean getItem(int position) {
		return articles != null ? articles.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so it is not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleListViewHolder holder = null;
		// A recycled row already carries its holder as a tag, so the three findViewById lookups
		// run only for newly inflated rows.
		if (convertView == null) {
			holder = new ArticleListViewHolder();
			convertView = inflater.inflate(R.layout.item_recycler_eagle_mine_current, null);
			holder.setTitleView((TextView) convertView.findViewById(R.id.article_list_title));
			holder.setDateView((TextView) convertView.findViewById(R.id.article_cover_date));
			holder.setRemarkView((TextView) convertView.findViewById(R.id.article_list_remark));
			convertView.setTag(holder);
		} else {
			holder = (ArticleListViewHolder) convertView.getTag();
		}
		holder.getTitleView().setText(getItem(position).getTitle());
		holder.getRemarkView().setText(getItem(position).getRemark());
		// Any exception from the date getter or setText is caught and ignored, so the row is still
		// returned.
		try {
			holder.getDateView().setText(getItem(position).getdate());
		} catch (Exception e) {

		}

		return convertView;
	}

	/**
	 * Caches the title, remark and date views of one row.
	 */
	public class ArticleListViewHolder {
		public TextView titleView;
		public TextView remarkView;
		public TextView dateView;

		public TextView getTitleView() {
			return titleView;
		}

		public TextView getRemarkView() {
			return remarkView;
		}

		public TextView getDateView() {
			return dateView;
		}

		public TextView setTitleView(TextView titleView) {
			this.titleView = titleView;
			return titleView;
		}

		public TextView setRemarkView(TextView remarkView) {
			this.remarkView = remarkView;
			return remarkView;
		}

		public TextView setDateView(TextView dateView) {
			this.dateView = dateView;
			return dateView;
		}
	}
}
