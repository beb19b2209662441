/*
 * Feeds a list widget with article rows that show a title, source, comment count, time text and,
 * when the article has one, a cover image. The article list is held by reference and swapped
 * through setArticles, which triggers a redraw. getView inflates each row once and keeps its child
 * views in an ArticleViewHolder stored as the row's tag. On every call it refills those views from
 * the article at the given position, and covers load through the shared ImageLoader instance.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.ui.view.RoundRectImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 带图文章
 */
public class ArticleAdapter2 extends BaseAdapter {
	public LayoutInflater inflater;

	/**
	 * Held by reference, not copied; while it is null the adapter reports zero rows.
	 */
	public ArrayList<ArticleBean> articles;

	public ImageLoader imageLoader;

	public ArticleAdapter2(Context context, ArrayList<ArticleBean> articles) {
		this.inflater = LayoutInflater.from(context);
		this.articles = articles;
		this.imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Replaces the list reference and asks attached views to redraw; passing null empties the list
	 * view.
	 */
	public void setArticles(ArrayList<ArticleBean> articles) {
		this.articles = articles;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (articles != null) {
			return articles.size();
		}
		return 0;
	}

	@Override
	public ArticleBean getItem(int position) {
		if (articles != null) {
			return articles.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow positions and change when the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleViewHolder viewHolder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// children are looked up once into the tag holder; a recycled row reuses that holder.
		if (convertView == null) {
			viewHolder = new ArticleViewHolder();
			convertView = inflater.inflate(R.layout.item_list_article, null);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tvTitle);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.tvTime);

			viewHolder.coverView = (RoundRectImageView) convertView
					.findViewById(R.id.cover);

			viewHolder.commentView = (TextView) convertView
					.findViewById(R.id.tvComment);
			viewHolder.sourceView = (TextView) convertView
					.findViewById(R.id.source);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ArticleViewHolder) convertView.getTag();
		}
		viewHolder.titleView.setText(getItem(position).getTitle());
		viewHolder.sourceView.setText(getItem(position).getFrom_source());
		viewHolder.commentView.setText(
				"" + getItem(position).getComment_num());
		// Any exception from reading or setting the time text is caught and ignored, so the rest
		// of the row still renders.
		try {
			viewHolder.timeView.setText(getItem(position).gettime());
		} catch (Exception e) {

		}
		// The cover is loaded only when a URL is present; otherwise the previous cover is cleared
		// from a recycled row.
		if (!TextUtils.isEmpty(getItem(position).getCover_img())) {
			imageLoader.displayImage(getItem(position).getCover_img(),
					viewHolder.coverView);
		} else {
			viewHolder.coverView.setImageDrawable(null);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so binding a recycled row skips findViewById.
	 */
	public class ArticleViewHolder {
		public TextView titleView;
		public TextView timeView;
		public RoundRectImageView coverView;
		public TextView sourceView;
		public TextView commentView;

	}

}
