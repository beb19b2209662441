/*
 * Binds private chat conversations to rows showing an avatar, a user name, the last content, a
 * time and an unread dot. getView inflates a row only when none is recycled, caching the child
 * views in a ChatListViewHolder in the row's tag. Every bind reads the item through getItem and
 * rewrites each view, so recycled rows carry no stale state. setChats swaps the backing list and
 * triggers a redraw.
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
import com.caldefen.app.model.bean.FriendChatListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/*
 * 用户私聊列表
 */

public class ChatListAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public ImageLoader imageLoader;
	/**
	 * May be null, in which case the list shows no rows and getItem returns null.
	 */
	public ArrayList<FriendChatListBean> chats;

	public ChatListAdapter(Context pContext, ArrayList<FriendChatListBean> chats) {
		this.inflater = LayoutInflater.from(pContext);
		this.imageLoader = ImageLoader.getInstance();
		this.chats = chats;

	}

	public void setChats(ArrayList<FriendChatListBean> chats) {
		this.chats = chats;
		// Makes the list view call getCount and getView again against the new list.
		this.notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return chats != null ? chats.size() : 0;
	}

	@Override
	public FriendChatListBean getItem(int position) {
		return chats != null ? chats.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChatListViewHolder viewHolder = null;
		// The child views are looked up only on first inflation; later binds reuse the holder
		// stored in the tag.
		if (convertView == null) {
			viewHolder = new ChatListViewHolder();
			convertView = inflater.inflate(R.layout.item_chat_list, null);
			viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.civ_avatar);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_chat_name);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.unreadDotView=convertView.findViewById(R.id.red_point);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChatListViewHolder) convertView.getTag();
		}

		// With no head image the layout's placeholder is shown, so a recycled row drops the
		// previous user's picture.
		if (!TextUtils.isEmpty(getItem(position).getHead_img())) {
			imageLoader.displayImage(getItem(position).getHead_img(), viewHolder.avatarView);
		} else {
			viewHolder.avatarView.setImageResource(R.color.msg_empty);
		}



		// Name, content and time are overwritten on every bind, so no text from a recycled row
		// survives.
		viewHolder.nameView.setText(getItem(position).getUser_name());
		viewHolder.contentView.setText(getItem(position).getContent());

		viewHolder.timeView.setText(getItem(position).gettime());


		// An is_read of 0 shows the dot, and any other value hides it; both branches set the
		// visibility, because a recycled row may arrive with the dot in either state.
		if(getItem(position).getIs_read()==0){
			viewHolder.unreadDotView.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.unreadDotView.setVisibility(View.GONE);
		}

		return convertView;
	}


	public class ChatListViewHolder {
		public CircleImageView avatarView;
		public TextView nameView;
		public TextView contentView;
		public TextView timeView;
		public View unreadDotView;
	}
}
