/*
 * Binds each ArticleBean to a cover row showing its title, remark, date and a cover image loaded
 * by URL through the ImageLoader singleton. getView inflates a row only when the list view offers
 * none to recycle, keeps the looked-up child views in an ArticleCoverViewHolder set as the view's
 * tag, and rebinds every field on each call. setArticles replaces the backing list and triggers a
 * redraw.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 封面文章adapter
 *
 */
public class ArticleCoverAdapter extends BaseAdapter {
	public LayoutInflater inflater = null;
	public ArrayList<ArticleBean> articles;
	public ImageLoader imageLoader;

	public ArticleCoverAdapter(Context context, ArrayList<ArticleBean> articles) {
		inflater = LayoutInflater.from(context);
		this.articles = articles;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Stores the reference as given and notifies the list view, so rows are rebound from the new
	 * list.
	 */
	public void setArticles(ArrayList<ArticleBean> articles) {
		this.articles = articles;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not called for it.
		return articles != null ? articles.size() : 0;
	}

	@Override
	public ArticleBean getItem(int position) {
		return articles != null ? articles.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleCoverViewHolder holder = null;
		// The layout is inflated with a null parent, so the list view supplies the row's layout
		// params. Child lookups happen once per new row.
		if (convertView == null) {
			holder = new ArticleCoverViewHolder();
			convertView = inflater.inflate(R.layout.item_recycler_ag_menu, null);
			holder.setTitleView((TextView) convertView.findViewById(R.id.article_list_title));
			holder.setDateView((TextView) convertView.findViewById(R.id.article_cover_date));
			holder.setCoverView((ImageView) convertView
					.findViewById(R.id.article_cover_img));
			holder.setRemarkView((TextView) convertView.findViewById(R.id.article_list_remark));
			convertView.setTag(holder);
		} else {
			holder = (ArticleCoverViewHolder) convertView.getTag();
		}
		holder.getTitleView().setText(getItem(position).getTitle());
		holder.getRemarkView().setText(getItem(position).getRemark());
		// Any exception while reading or setting the date is caught and ignored, so the cover
		// image below still loads.
		try {
			holder.getDateView().setText(getItem(position).getdate());
		} catch (Exception e) {

		}

		// Runs for every bind, even on a recycled row, so displayImage replaces the image that row
		// showed before.
		imageLoader.displayImage(articles.get(position).getCover_img(),
				holder.getCoverView());
		return convertView;
	}

	/**
	 * Holds the four child views of one cover row so that rebinding needs no findViewById calls.
	 */
	public class ArticleCoverViewHolder {
		public TextView titleView;
		public TextView dateView;
		public ImageView coverView;
		public TextView remarkView;

		public TextView getTitleView() {
			return titleView;
		}

		public TextView getDateView() {
			return dateView;
		}

		public ImageView getCoverView() {
			return coverView;
		}

		public TextView getRemarkView() {
			return remarkView;
		}

		public TextView setTitleView(TextView titleView) {
			this.titleView = titleView;
			return titleView;
		}

		public TextView setDateView(TextView dateView) {
			this.dateView = dateView;
			return dateView;
		}

		public TextView setRemarkView(TextView remarkView) {
			this.remarkView = remarkView;
			return remarkView;
		}

		public ImageView setCoverView(ImageView coverView) {
			this.coverView = coverView;
			return coverView;
		}
	}
}
