/*
 * Binds each ArticleBean to a row that shows its content text, an hour label and a container
 * holding one image view per URL in the bean's image list. getView builds a row once, keeps its
 * child views in an ArticleContentViewHolder stored as the view's tag, and on every call refills
 * the texts and rebuilds the image container. Images load through the ImageLoader singleton. Taps
 * on an image go to the OnImageClickListener given to setListener, if one is set. setArticles
 * swaps in a new list and asks the list view to redraw.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 文章内容adapter
 *
 */
public class ArticleContentAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public ArrayList<ArticleBean> articles;
	public ImageLoader imageLoader;
	/**
	 * May stay null. It is read at click time, so a listener set after rows are built still gets
	 * their taps.
	 */
	public OnImageClickListener listener;
	public Context context;

	public interface OnImageClickListener {
		/**
		 * position receives the tapped image's index within urls, not the row's position in the
		 * list.
		 */
		void onImageClick(int position, String[] urls);
	}

	public void setListener(OnImageClickListener listener) {
		this.listener = listener;
	}

	public ArticleContentAdapter(Context context, ArrayList<ArticleBean> articles) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.articles = articles;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Keeps the given list reference without copying it, so later edits to that same list only
	 * show after another notifyDataSetChanged.
	 */
	public void setArticles(ArrayList<ArticleBean> articles) {
		this.articles = articles;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return articles != null ? articles.size() : 0;
	}

	@Override
	public ArticleBean getItem(int position) {
		return articles != null ? articles.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an article when the list is replaced
		// or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ArticleContentViewHolder holder = null;
		// Only a fresh row inflates the layout and looks up its children. A recycled row reuses
		// the holder kept in its tag.
		if (convertView == null) {
			holder = new ArticleContentViewHolder();
			convertView = inflater.inflate(
					R.layout.item_recycler_eagle_my_record_current, null);
			holder.setContentView((TextView) convertView
					.findViewById(R.id.article_content_content));
			holder.setHourView((TextView) convertView
					.findViewById(R.id.article_cover_date));
			holder.setImageContainer((LinearLayout) convertView
					.findViewById(R.id.article_content_image_container));
			convertView.setTag(holder);
		} else {
			holder = (ArticleContentViewHolder) convertView.getTag();
		}
		holder.getContentView().setText(getItem(position).getContent());
		// Any exception while reading or showing the hour is caught and ignored, so the rest of
		// the row still binds.
		try {
			holder.getHourView().setText(getItem(position).getHour());
		} catch (Exception e) {

		}

		//有图片时加载图片
		if (getItem(position).getImg_list() != null && getItem(position).getImg_list().length > 0) {
			holder.getImageContainer().setVisibility(View.VISIBLE);
			// Cleared first because a recycled row still holds the image views of the article it
			// showed before.
			holder.getImageContainer().removeAllViews();
			for (int i = 0; i < getItem(position).getImg_list().length; i++) {
				View imageItemView = View.inflate(context,
						R.layout.item_list_article_content_image, null);
				ImageView imageView = (ImageView) imageItemView
						.findViewById(R.id.article_content_image);
				// Copied into a final local so each click listener keeps its own index. With three
				// URLs, tapping the second image reports index 1 along with the whole three-URL
				// array.
				final int imageIndex = i;
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onImageClick(imageIndex,
									getItem(position).getImg_list());
						}
					}
				});
				imageLoader.displayImage(getItem(position).getImg_list()[i],
						imageView);
				holder.getImageContainer().addView(imageItemView);
			}
		} else {
			// Emptied as well as hidden, so a recycled row keeps no images from the article it
			// showed before.
			holder.getImageContainer().removeAllViews();
			holder.getImageContainer().setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ArticleContentViewHolder {
		public LinearLayout imageContainer;
		public TextView hourView;
		public TextView contentView;

		public LinearLayout getImageContainer() {
			return imageContainer;
		}

		public TextView getHourView() {
			return hourView;
		}

		public TextView getContentView() {
			return contentView;
		}

		public LinearLayout setImageContainer(LinearLayout imageContainer) {
			this.imageContainer = imageContainer;
			return imageContainer;
		}

		public TextView setHourView(TextView hourView) {
			this.hourView = hourView;
			return hourView;
		}

		public TextView setContentView(TextView contentView) {
			this.contentView = contentView;
			return contentView;
		}
	}
}
