/*
 * Binds groups of articles to rows showing a date, a title, a list of expert names and a stack of
 * article titles, each of which can be clicked. getView inflates a row only when none is recycled
 * and caches its views in a NewsGroupViewHolder. On every bind it empties and refills the title
 * stack from the group's news list. Each title's click handler opens one of three detail screens,
 * chosen by the article's belong value. setArticles swaps the list and redraws.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.model.bean.ArticleDataBean;
import com.caldefen.app.model.bean.UserInfoBean;
import com.caldefen.app.ui.detail.NewsDetailActivity;
import com.caldefen.app.ui.newsdrafts.NewsdraftsDetailActivity;
import com.caldefen.app.ui.telegraph.TelegraphDetailActivity;
import com.caldefen.app.util.ActivityNavigator;

import java.util.ArrayList;

/*
 * 文章列表适配器
 */

public class NewsGroupAdapter extends BaseAdapter {

	/**
	 * Used both to inflate the per-article title views and to start the detail activities from the
	 * click handlers.
	 */
	public Context context;
	public LayoutInflater inflater;
	public ArrayList<ArticleDataBean> articles;

	public NewsGroupAdapter(Context pContext, ArrayList<ArticleDataBean> articles) {
		this.context = pContext;
		this.inflater = LayoutInflater.from(context);
		this.articles = articles;
	}

	@Override
	public int getCount() {
		return articles != null ? articles.size() : 0;
	}

	@Override
	public ArticleDataBean getItem(int position) {
		return articles != null ? articles.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsGroupViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new NewsGroupViewHolder();
			convertView = inflater.inflate(R.layout.item_news_group, null);
			viewHolder.setDateView((TextView) convertView.findViewById(R.id.tv_date));
			viewHolder.setExpertView((TextView) convertView.findViewById(R.id.tv_expert));
			viewHolder.setTitleView((TextView) convertView.findViewById(R.id.tv_title));
			viewHolder.setImagesLayout((LinearLayout) convertView.findViewById(R.id.ll_images));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewsGroupViewHolder) convertView.getTag();
		}

		viewHolder.getDateView().setText(getItem(position).gettime());

		viewHolder.getTitleView().setText(getItem(position).getTitle());

		// A missing or empty news list hides the stack entirely; otherwise it is rebuilt from
		// scratch below.
		if (getItem(position).getNews_list() != null && getItem(position).getNews_list().size() > 0) {
			viewHolder.getImagesLayout().setVisibility(View.VISIBLE);
			// Clearing first is required because recycled rows keep their old child views; without
			// it, titles from earlier groups would pile up.
			viewHolder.getImagesLayout().removeAllViews();
			for (final ArticleBean article : getItem(position).getNews_list()) {
				// A new title view is inflated for each article on each bind, so a group of three
				// news items adds three views.
				View view = View.inflate(context, R.layout.item_news_group_image, null);
				TextView tvView = (TextView) view.findViewById(R.id.tv_imgtitle);
				tvView.setText(article.getTitle());

				tvView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A belong of 1 opens the telegraph detail and 3 opens the drafts detail,
						// each receiving the whole article as "detailinfo". Any other value opens
						// the news detail with only the id and title in a Bundle.
						if (article.getBelong() == 1) {
							Intent intent = new Intent(context, TelegraphDetailActivity.class);
							// This extra only compiles because ArticleBean is Serializable or
							// Parcelable, since Intent has no other putExtra overload for objects.
							intent.putExtra("detailinfo", article);
							context.startActivity(intent);
						} else if (article.getBelong() == 3) {
							Intent intent = new Intent(context, NewsdraftsDetailActivity.class);
							intent.putExtra("detailinfo", article);
							context.startActivity(intent);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("id", article.getTid());
							bundle.putString("title", article.getTitle());
							ActivityNavigator.startActivity(context, NewsDetailActivity.class, bundle);
						}

					}
				});

				viewHolder.getImagesLayout().addView(view);
			}

		} else {
			viewHolder.getImagesLayout().setVisibility(View.GONE);
		}

		// The names are joined with a trailing space; experts "Li" and "Wang" give "Li Wang ". An
		// empty or null list leaves the text empty, which also clears the text of a recycled row.
		String expertStr = "";
		if (getItem(position).getExpert_list() != null && getItem(position).getExpert_list().size() > 0) {
			for (UserInfoBean info : getItem(position).getExpert_list()) {
				expertStr += info.getUser_name() + " ";
			}
		}
		viewHolder.getExpertView().setText(expertStr);

		return convertView;
	}

	/**
	 * 更新列表
	 */
	public void setArticles(ArrayList<ArticleDataBean> articles) {
		// Replaces the whole list and redraws; the caller's list is kept, not copied.
		this.articles = articles;
		this.notifyDataSetChanged();
	}

	/**
	 * Caches the row's views; the accessors are private and used only by getView.
	 */
	public class NewsGroupViewHolder {
		public TextView dateView;
		public TextView expertView;
		public TextView titleView;
		public LinearLayout imagesLayout;

		private TextView getDateView() {
			return dateView;
		}

		private void setDateView(TextView pView) {
			this.dateView = pView;
		}

		private TextView getExpertView() {
			return expertView;
		}

		private void setExpertView(TextView pView) {
			this.expertView = pView;
		}

		private TextView getTitleView() {
			return titleView;
		}

		private void setTitleView(TextView pView) {
			this.titleView = pView;
		}

		private LinearLayout getImagesLayout() {
			return imagesLayout;
		}

		private void setImagesLayout(LinearLayout pView) {
			this.imagesLayout = pView;
		}

	}
}
