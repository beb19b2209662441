/*
 * Binds each CommentBean to a row showing the commenter's avatar, name, company, comment text and
 * time. getView inflates a row only when none is offered for reuse and keeps its views in a
 * CommentViewHolder tag. Avatars load through the ImageLoader singleton when a URL is present.
 * setComments replaces the list and triggers a redraw.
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
import com.caldefen.app.model.bean.CommentBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public ArrayList<CommentBean> comments; // 评论列表
	public ImageLoader imageLoader;

	public CommentListAdapter(Context context, ArrayList<CommentBean> comments) {
		inflater = LayoutInflater.from(context);
		this.comments = comments;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * The list reference is stored, not copied, and the list view is told to rebind.
	 */
	public void setComments(ArrayList<CommentBean> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Treats a null list as having no comments.
		return comments != null ? comments.size() : 0;
	}

	@Override
	public CommentBean getItem(int position) {
		return comments != null ? comments.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it changes when comments are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		// Each child view is found once per inflated row. Later binds take the holder back from
		// the tag.
		if (convertView == null) {
			holder = new CommentViewHolder();
			convertView = inflater.inflate(R.layout.item_list_comment, null);
			holder.avatarView = (CircleImageView) convertView.findViewById(R.id.comment_item_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.comment_item_name);
			holder.companyView = (TextView) convertView.findViewById(R.id.comment_item_company);
			holder.timeView = (TextView) convertView.findViewById(R.id.count_list_time);
			holder.contentView = (TextView) convertView.findViewById(R.id.comment_item_content);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		// With no avatar URL the default avatar is shown, so a recycled row drops the previous
		// commenter's avatar.
		if (!TextUtils.isEmpty(getItem(position).getHead_img())) {
			imageLoader.displayImage(getItem(position).getHead_img(),
					holder.avatarView);
		} else {
			holder.avatarView.setImageResource(R.drawable.flash_avatar);
		}
		// All four texts are set on every bind, so a recycled row shows only the current comment's
		// values.
		holder.nameView.setText(getItem(position).getUser_name());
		holder.companyView.setText(getItem(position).getCompany_name());
		holder.contentView.setText(getItem(position).getContent());
		holder.timeView.setText(getItem(position).getTimeStr());

		return convertView;
	}

	/**
	 * Holds the avatar and four text views of one comment row.
	 */
	public class CommentViewHolder {
		public CircleImageView avatarView;
		public TextView nameView;
		public TextView companyView;
		public TextView contentView;
		public TextView timeView;
	}
}
