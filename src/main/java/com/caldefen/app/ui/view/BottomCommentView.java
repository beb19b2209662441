/*
 * A bottom bar with a comment entry text, a comment button, a share button and a comment-list area
 * with a count badge, inflated from a layout into this LinearLayout. Both constructors store the
 * context and inflate the views, so every view field is set before any setter can run. Each
 * set...Listener method wires one child's click to the given CommentClickListener and always
 * passes null as the image argument.
 */
package com.caldefen.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldefen.app.R;

public class BottomCommentView extends LinearLayout {

	public Context context;
	public ImageView commentButton;
	public ImageView shareButton;
	public TextView commentText;
	public RelativeLayout commentListLayout;
	public TextView commentCountView;
	
	public BottomCommentView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * With attachToRoot true, inflate adds the layout's views to this view and returns this view,
	 * so the lookups search the new children.
	 */
	public void initViews() {
		View v = LayoutInflater.from(context).inflate(
				R.layout.bottom_comment_layout, this, true);

		commentText = (TextView) v.findViewById(R.id.commentText);
		commentButton = (ImageView) v.findViewById(R.id.commentButton);
		shareButton = (ImageView) v.findViewById(R.id.shareButton);
		commentListLayout = v.findViewById(R.id.commentListLayout);
		commentCountView=v.findViewById(R.id.commentCountView);
	}

	public interface CommentClickListener {
		void onClick(View view, ImageView likeImg);
	}

	/**
	 * Replaces any click listener the comment button already had; the given listener is called
	 * without a null check.
	 */
	public void setCommentClickListerner(final CommentClickListener listener) {
		commentButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v, null);
			}
		});
	}
	
	/**
	 * Counts of 100 and above show as "99+", so the badge never needs more than three characters.
	 * A count of zero or less changes neither the badge's visibility nor its text, so a count
	 * shown earlier stays as it was.
	 */
	public void setCommentCount(int commentCount) {
		if (commentCount > 0)
		{
			commentCountView.setVisibility(View.VISIBLE);
			if (commentCount >= 100)
			{
				commentCountView.setText("99+");
			}
			else
			{
				commentCountView.setText(commentCount+"");
			}
		}
	}

	/**
	 * Clicks anywhere in the comment-list area reach the listener, and the view passed on is that
	 * layout.
	 */
	public void setCommentListListerner(final CommentClickListener listener) {
		commentListLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v, null);
			}
		});
	}

	public void setCommentTextClickListerner(
			final CommentClickListener listener) {
		commentText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v, null);
			}
		});
	}

	/**
	 * The share button uses the same listener type as the comment actions, with null as the image.
	 */
	public void setShareClickListerner(final CommentClickListener listener) {
		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v, null);
			}
		});
	}

	public BottomCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	
}
