/*
 * Shows search results as rows whose title and content carry the current keyword highlighted in
 * red through SearchTextView, plus a formatted time. setArticles replaces the list and the keyword
 * together before redrawing, so every row of one result set is highlighted with the same keyword.
 * getView inflates a row once, keeps its views in a SearchViewHolder tag, and refills them from
 * the article at the position on each call.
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
import com.caldefen.app.ui.view.SearchTextView;

import com.caldefen.app.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 文章搜索adapter
 */
public class ArticleSearchAdapter extends BaseAdapter {

	public LayoutInflater inflater;
    
    public ArrayList<ArticleBean> articles;
    
    public Context context;
    
    /**
     * Passed to every highlight call in getView; only setArticles replaces it.
     */
    public String keyword="";
    
    /**
     * The context is kept to read the red highlight color from resources on each bind.
     */
    public ArticleSearchAdapter(Context context,ArrayList<ArticleBean> articles)
    {
    	this.context=context;
    	this.inflater = LayoutInflater.from(context);
    	this.articles=articles;
    }
    public void setArticles(ArrayList<ArticleBean> articles,String keyword)
    {
    	this.keyword=keyword;
    	this.articles=articles;
    	this.notifyDataSetChanged();
    }
	@Override
	public int getCount() {
		if(articles!=null)
		{
			return articles.size();
		}
		return 0;
	}

	@Override
	public ArticleBean getItem(int position) {
		if(articles!=null)
		{
			return articles.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder viewHolder;
		if (convertView == null) {
			viewHolder =new SearchViewHolder();
			convertView = inflater.inflate(R.layout.item_search_articles, null);
			viewHolder.titleView = (SearchTextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
			viewHolder.contentView = (SearchTextView) convertView.findViewById(R.id.tvContent);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder=(SearchViewHolder)convertView.getTag();
		}
		viewHolder.titleView.setHighlightText(getItem(position).getTitle(),keyword,context.getResources().getColor(R.color.red));

		// Rows with empty or null content hide the content view, and the else branch sets it
		// visible again because a recycled row may arrive hidden.
		if(TextUtils.isEmpty(getItem(position).getContent())){
			viewHolder.contentView.setVisibility(View.GONE);
		}else{
			viewHolder.contentView.setVisibility(View.VISIBLE);
			viewHolder.contentView.setHighlightText(getItem(position).getContent(),keyword,context.getResources().getColor(R.color.red));
		}
		
		// Any exception from the time conversion or formatting is caught and ignored, so the row
		// still renders.
		try {
			// getR_time is taken as seconds and multiplied by 1000L so the product is a long, e.g.
			// 1500000000 becomes 1500000000000 milliseconds, then formatted as year-month-day,
			// weekday, hour and minute in the default locale.
			long time = (getItem(position).getR_time() * 1000L);
			String timeText = DateUtil
					.format(time, new SimpleDateFormat("yyyy-MM-dd E HH:mm",
							Locale.getDefault()));
			viewHolder.timeView.setText(timeText);
		} catch (Exception e) {

		}

		return convertView;
	}
	
	public class SearchViewHolder
	{
		public SearchTextView titleView;
		
		public TextView timeView;
		
		public SearchTextView contentView;

	}

}
