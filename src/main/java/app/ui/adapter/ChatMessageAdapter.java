/*
 * Binds the messages of one private chat to rows, each either on the right or on the left, holding
 * text or an image and a time. When a message's week differs from the one before it, a week header
 * is placed above it. getView inflates a row only when none is recycled and caches its views in a
 * ChatMessageViewHolder. It then resets every visibility before showing the parts this message
 * needs. setMessages swaps the list and redraws.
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
import com.caldefen.app.model.bean.FriendChatBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/*
 * 用户私聊列表
 */

public class ChatMessageAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public ImageLoader imageLoader;
	public ArrayList<FriendChatBean> messages;

	public ChatMessageAdapter(Context pContext, ArrayList<FriendChatBean> messages) {
		this.inflater = LayoutInflater.from(pContext);
		this.imageLoader = ImageLoader.getInstance();
		this.messages = messages;

	}

	/**
	 * Replaces the whole list and redraws; getView's week comparison reads neighbours from this
	 * same list.
	 */
	public void setMessages(ArrayList<FriendChatBean> messages){
		this.messages=messages;
		this.notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return messages != null ? messages.size() : 0;
	}

	@Override
	public FriendChatBean getItem(int position) {
		return messages != null ? messages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChatMessageViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ChatMessageViewHolder();
			convertView = inflater.inflate(R.layout.item_chat_msg, null);
			viewHolder.leftLayout = (LinearLayout) convertView.findViewById(R.id.ll_left);
			viewHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_right);
			viewHolder.weekView = (TextView) convertView.findViewById(R.id.tv_week);
			viewHolder.leftTextView = (TextView) convertView.findViewById(R.id.tv_chat_left);
			viewHolder.leftImageView = (ImageView) convertView.findViewById(R.id.iv_chat_left);
			viewHolder.leftTimeView = (TextView) convertView.findViewById(R.id.tv_time_left);
			viewHolder.rightTextView = (TextView) convertView.findViewById(R.id.tv_chat_right);
			viewHolder.rightImageView = (ImageView) convertView.findViewById(R.id.iv_chat_right);
			viewHolder.rightTimeView = (TextView) convertView.findViewById(R.id.tv_time_right);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChatMessageViewHolder) convertView.getTag();
		}

		// Both sides start hidden so a recycled row never shows both sides at once; the branch
		// below reveals exactly one.
		viewHolder.leftLayout.setVisibility(View.GONE);
		viewHolder.rightLayout.setVisibility(View.GONE);
		// The header shows on the first message and wherever the week changes; for weeks "A", "A",
		// "B", headers appear at positions 0 and 2 only.
		if(position==0){
			viewHolder.weekView.setVisibility(View.VISIBLE);
			viewHolder.weekView.setText(getItem(position).getweek());
		}
		else if(!getItem(position).getweek().equals(getItem(position-1).getweek())){
			viewHolder.weekView.setVisibility(View.VISIBLE);
			viewHolder.weekView.setText(getItem(position).getweek());
		}
		else{
			viewHolder.weekView.setVisibility(View.GONE);
		}


		// A flag of 1 puts the message on the right; any other value puts it on the left.
		if(getItem(position).getFlag()==1){
			viewHolder.rightLayout.setVisibility(View.VISIBLE);
			// The text and the image are hidden first, because a recycled row may hold the other
			// kind of message.
			viewHolder.rightTextView.setVisibility(View.GONE);
			viewHolder.rightImageView.setVisibility(View.GONE);

			// A type of 1 is text; any other type treats the content as an image address and hands
			// it to the image loader.
			if(getItem(position).getType()==1){
				viewHolder.rightTextView.setVisibility(View.VISIBLE);
				viewHolder.rightTextView.setText(getItem(position).getContent());
			}
			else{
				viewHolder.rightImageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(getItem(position).getContent(),viewHolder.rightImageView);
			}
			// The time view shows the hour value, while the week goes to the header above.
			viewHolder.rightTimeView.setText(getItem(position).getHour());
		}
		else{
			viewHolder.leftLayout.setVisibility(View.VISIBLE);
			viewHolder.leftTextView.setVisibility(View.GONE);
			viewHolder.leftImageView.setVisibility(View.GONE);

			if(getItem(position).getType()==1){
				viewHolder.leftTextView.setVisibility(View.VISIBLE);
				viewHolder.leftTextView.setText(getItem(position).getContent());
			}
			else{
				viewHolder.leftImageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(getItem(position).getContent(),viewHolder.leftImageView);
			}
			viewHolder.leftTimeView.setText(getItem(position).getHour());

		}

		return convertView;
	}


	/**
	 * The two sides keep separate text, image and time views so each can be shown or hidden on its
	 * own.
	 */
	public class ChatMessageViewHolder {
		public LinearLayout leftLayout;
		public LinearLayout rightLayout;
		public TextView weekView;
		public TextView leftTextView;
		public ImageView leftImageView;
		public TextView leftTimeView;
		public TextView rightTextView;
		public ImageView rightImageView;
		public TextView rightTimeView;
	}
}
