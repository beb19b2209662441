/*
 * Binds a list of articles to reusable rows showing a title, a time, an optional cover image and
 * up to three clickable labels. The list view calls getCount and getView, and getView reads the
 * shared articles list by position. setArticles swaps that list and asks the view to redraw. Each
 * row caches its child views in an ArticleViewHolder kept in the view's tag, so a recycled row
 * skips the lookups and only has its content and visibility reset.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.model.bean.LabelsBean;
import com.caldefen.app.ui.label.LabelDeatilActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * 文章列表适配器
 */

public class ArticleListAdapter2 extends BaseAdapter {

	/**
	 * Kept so the label click listeners can start the label detail activity long after the
	 * constructor returns.
	 */
	public Context context;
	public LayoutInflater inflater;
	/**
	 * May be null, in which case getCount reports zero rows; setArticles replaces it as a whole
	 * rather than editing it.
	 */
	public ArrayList<ArticleBean> articles;
	public ImageLoader imageLoader;

	public ArticleListAdapter2(Context pContext, ArrayList<ArticleBean> articles) {
		this.context = pContext;
		this.inflater = LayoutInflater.from(context);
		this.articles = articles;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return articles != null ? articles.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return articles != null ? articles.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ArticleViewHolder viewHolder = null;
		// A null convertView means a fresh row: it is inflated and its child views are found once
		// and stored in the tag, which later calls read back in the else branch.
		if (convertView == null) {
			viewHolder = new ArticleViewHolder();
			convertView = inflater.inflate(R.layout.item_article2, null);
			viewHolder.setTitleView((TextView) convertView.findViewById(R.id.tv_title));
			viewHolder.setTimeView((TextView) convertView.findViewById(R.id.tv_article_time));
			viewHolder.setCoverView((ImageView) convertView.findViewById(R.id.iv_article_cover));
			viewHolder.setLabel1View((TextView) convertView.findViewById(R.id.tv_article_label1));
			viewHolder.setLabel2View((TextView) convertView.findViewById(R.id.tv_article_label2));
			viewHolder.setLabel3View((TextView) convertView.findViewById(R.id.tv_article_label3));
			viewHolder.setLabelLayout((LinearLayout) convertView.findViewById(R.id.ll_article_labels));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ArticleViewHolder) convertView.getTag();
		}

		viewHolder.getTitleView().setText(articles.get(position).getTitle());

		// Any exception raised while setting the time is caught and dropped, so binding still goes
		// on to the cover and the labels.
		try{
			viewHolder.getTimeView().setText(articles.get(position).gettime());
		}catch (Exception e){

		}


		// A row with a cover gets exactly three title lines beside the image; a row without one
		// hides the image view, so a recycled row does not keep an old picture.
		if (!TextUtils.isEmpty(articles.get(position).getCover_img())) {
			viewHolder.getCoverView().setVisibility(View.VISIBLE);
			viewHolder.getTitleView().setLines(3);
			imageLoader.displayImage(articles.get(position).getCover_img(), viewHolder.getCoverView());
		} else {
			// setLines(2) fixes both the minimum and the maximum at 2, and setMaxLines(3) then
			// raises only the maximum, so the title takes two or three lines.
			viewHolder.getTitleView().setLines(2);
			viewHolder.getTitleView().setMaxLines(3);
			viewHolder.getCoverView().setVisibility(View.GONE);
		}

		final ArrayList<LabelsBean> labels = articles.get(position).getLabels();

		// All three labels are hidden before any is shown, so a recycled row that had three labels
		// and now binds one shows only the first.
		viewHolder.getLabel1View().setVisibility(View.GONE);
		viewHolder.getLabel2View().setVisibility(View.GONE);
		viewHolder.getLabel3View().setVisibility(View.GONE);
		if (labels == null || labels.size() == 0) {
			// INVISIBLE rather than GONE keeps the label strip's space, so rows with and without
			// labels keep the same height.
			viewHolder.getLabelLayout().setVisibility(View.INVISIBLE);
		} else {
			viewHolder.getLabelLayout().setVisibility(View.VISIBLE);
			// Only the first three labels appear; for example, two labels show label1 and label2,
			// and label3 stays hidden.
			if (labels.size() > 0) {
				viewHolder.getLabel1View().setVisibility(View.VISIBLE);
				viewHolder.getLabel1View().setText(labels.get(0).getName());
				// The listener is set again on every bind and captures this row's own labels list,
				// so a recycled view opens the right label. The cast requires LabelsBean to be
				// Serializable to pass it as the "labelinfo" extra.
				viewHolder.getLabel1View().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, LabelDeatilActivity.class);
						intent.putExtra("labelinfo", (Serializable) labels.get(0));
						context.startActivity(intent);
					}
				});
			}
			if (labels.size() > 1) {
				viewHolder.getLabel2View().setVisibility(View.VISIBLE);
				viewHolder.getLabel2View().setText(labels.get(1).getName());
				viewHolder.getLabel2View().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, LabelDeatilActivity.class);
						intent.putExtra("labelinfo", (Serializable) labels.get(1));
						context.startActivity(intent);
					}
				});
			}
			if (labels.size() > 2) {
				viewHolder.getLabel3View().setVisibility(View.VISIBLE);
				viewHolder.getLabel3View().setText(labels.get(2).getName());
				viewHolder.getLabel3View().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, LabelDeatilActivity.class);
						intent.putExtra("labelinfo", (Serializable) labels.get(2));
						context.startActivity(intent);
					}
				});
			}
		}

		return convertView;
	}

	/**
	 * 更新列表
	 */
	public void setArticles(ArrayList<ArticleBean> articles) {
		// Swaps the whole list and triggers a redraw; the caller's list is kept, not copied.
		this.articles = articles;
		this.notifyDataSetChanged();
	}

	/**
	 * Holds the row's child views so getView does not search the layout on each bind; the
	 * accessors are private and used only by getView.
	 */
	public class ArticleViewHolder {
		public TextView titleView;
		public TextView timeView;
		public ImageView coverView;
		public TextView label1View;
		public TextView label2View;
		public TextView label3View;
		public LinearLayout labelLayout;

		private TextView getTitleView() {
			return titleView;
		}

		private void setTitleView(TextView pView) {
			this.titleView = pView;
		}

		private TextView getTimeView() {
			return timeView;
		}

		private void setTimeView(TextView pView) {
			this.timeView = pView;
		}

		private ImageView getCoverView() {
			return coverView;
		}

		private void setCoverView(ImageView pView) {
			this.coverView = pView;
		}

		private TextView getLabel1View() {
			return label1View;
		}

		private void setLabel1View(TextView pView) {
			this.label1View = pView;
		}

		private TextView getLabel2View() {
			return label2View;
		}

		private void setLabel2View(TextView pView) {
			this.label2View = pView;
		}

		private TextView getLabel3View() {
			return label3View;
		}

		private void setLabel3View(TextView pView) {
			this.label3View = pView;
		}

		private LinearLayout getLabelLayout() {
			return labelLayout;
		}

		private void setLabelLayout(LinearLayout pView) {
			this.labelLayout = pView;
		}

	}
}
