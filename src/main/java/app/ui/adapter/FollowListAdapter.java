/*
 * Lists topic labels the user can follow, each with an avatar, a name, a follower count and a
 * follow button whose state comes from UserPrefs on each bind. Every row gets a
 * FollowButtonListener. After a successful follow through TopicFollower it notifies an optional
 * FollowListener, shows a toast, adds one to that row's follower count and redraws. The outer
 * listener is set separately with setFollowListener and may stay null.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.TopicFollower;
import app.prefs.UserPrefs;
import com.caldefen.app.util.ToastUtil;

import com.caldefen.app.R;
import com.caldefen.app.model.bean.LabelsBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FollowListAdapter extends BaseAdapter{
	public Context context;
	public LayoutInflater inflater;
	public ArrayList<LabelsBean> labels;
	public ImageLoader imageLoader;
	public FollowListener listener;
	/**
	 * Checked by label id on every bind to choose the button state.
	 */
	public UserPrefs followChecker;
	
	
	public FollowListAdapter(Context context, ArrayList<LabelsBean> labels) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.labels = labels;
		imageLoader = ImageLoader.getInstance();
		followChecker = new UserPrefs(this.context);
	}
	
	@Override
	public int getCount() {
		// A null list reads as zero rows.
		return labels != null ? labels.size() : 0;
	}

	@Override
	public LabelsBean getItem(int position) {
		return labels != null ? labels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		FollowViewHolder holder;
		if (convertView == null) {
			holder = new FollowViewHolder();
			view = inflater.inflate(R.layout.item_follow, null);
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_container);
			holder.avatar = (CircleImageView) view.findViewById(R.id.image_avatar);
			holder.nameText = (TextView) view.findViewById(R.id.text_name);
			holder.focusText = (TextView) view.findViewById(R.id.text_focus);
			holder.followButton = (TextView) view.findViewById(R.id.button_follow);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (FollowViewHolder) view.getTag();
		}
		
		// With no avatar URL the default avatar is set, so a recycled row drops the previous row's
		// picture.
		if (!TextUtils.isEmpty(getItem(position).getHead_img())) {
			imageLoader.displayImage(getItem(position).getHead_img(), holder.avatar);
		} else {
			holder.avatar.setImageResource(R.drawable.default_label_avatar);
		}
		holder.nameText.setText(getItem(position).getName());
		// Followed rows are disabled and greyed; other rows are enabled in the black follow style.
		// Both branches set all four properties, so recycled rows carry no state over.
		if(followChecker.hasLabel(getItem(position).getTid())){
			holder.followButton.setEnabled(false);
			holder.followButton.setText("已关注");
			holder.followButton.setTextColor(context.getResources().getColor(R.color.color_text_gray_2));
			holder.followButton.setBackgroundResource(R.drawable.label_followed);
		}else{
			holder.followButton.setEnabled(true);
			holder.followButton.setText("+关注");
			holder.followButton.setTextColor(context.getResources().getColor(R.color.color_text_black));
			holder.followButton.setBackgroundResource(R.drawable.label_to_follow);
		}
		// A count of 8 shows as 8 followed by the suffix.
		holder.focusText.setText(getItem(position).getFocus_num() + "关注");
		// Set on every row, including followed ones. Those buttons are disabled, so taps on them
		// do not reach the listener.
		holder.followButton.setOnClickListener(new FollowButtonListener(getItem(position).getTid(), holder.followButton, position));
		return view;
	}
	
	public class FollowButtonListener implements View.OnClickListener{
		public String tid;
		public TextView button;
		public int position = 0;

		public FollowButtonListener(String tid, TextView button, int position){
			this.tid = tid;
			this.button = button;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {

			TopicFollower.followTopic(context, tid, button, new TopicFollower.FollowCallback() {
				@Override
				public void onFollowSuccess() {
					// The outer listener is told first, before the toast and the count update.
					if (listener != null) {
						listener.onFollowed();
					}
					ToastUtil.show(context, "关注成功");
					// The bean is looked up by position when the request succeeds, so the
					// increment goes to whatever sits at that index in the list held at that
					// moment.
					labels.get(position).setFocus_num(labels.get(position).getFocus_num() + 1);
					notifyDataSetChanged();
				}

				@Override
				public void onFollowFailure() {

				}
			});


		}
		
	}
	
	public class FollowViewHolder {
		public CircleImageView avatar;
		public TextView nameText;
		public TextView focusText;
		public TextView followButton;
	}
	
	public void setFollowListener(FollowListener listener){
		this.listener = listener;
	}
	
	/**
	 * Lets the hosting screen react after any successful follow from this list.
	 */
	public interface FollowListener{
		void onFollowed();
	}

}
