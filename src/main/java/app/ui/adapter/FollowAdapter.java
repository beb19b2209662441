/*
 * Lists topic labels, such as search results, each with an avatar, a name, a follower count and a
 * follow button. Whether a label is already followed is read from UserPrefs on every bind, which
 * picks either a disabled followed state or an active button wired to a FollowClickListener. A tap
 * hands the label id and button to TopicFollower; on success the row's follower count goes up by
 * one and the list redraws. setSearchResults also stores a keyword that is highlighted in each
 * name, while setLabels keeps the last keyword.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.api.TopicFollower;
import app.prefs.UserPrefs;
import com.caldefen.app.util.ToastUtil;

import com.caldefen.app.R;
import com.caldefen.app.model.bean.LabelsBean;
import com.caldefen.app.ui.view.SearchTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FollowAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<LabelsBean> labels;
    public ImageLoader imageLoader;
    /**
     * Queried by label id on each bind to decide the button state.
     */
    public UserPrefs followChecker;
    /**
     * An empty keyword means plain names. It starts empty, so a list given only through the
     * constructor or setLabels shows no highlight.
     */
    public String keyword="";

    public FollowAdapter(Context context, ArrayList<LabelsBean> labels) {
        this.context = context;
        followChecker = new UserPrefs(this.context);
        this.inflater = LayoutInflater.from(context);
        this.labels = labels;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return labels != null ? labels.size() : 0;
    }

    @Override
    public LabelsBean getItem(int position) {
        // A null list yields a null item; getCount is zero in that case, so no row asks for one.
        return labels != null ? labels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        SearchLabelViewHolder holder;
        if (convertView == null) {
            holder = new SearchLabelViewHolder();
            view = inflater.inflate(R.layout.item_follow_search, null);
            holder.avatar = (CircleImageView) view.findViewById(R.id.image_avatar);
            holder.nameText = (SearchTextView) view.findViewById(R.id.text_name);
            holder.focusText = (TextView) view.findViewById(R.id.text_focus);
            holder.followButton = (TextView) view.findViewById(R.id.button_follow);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SearchLabelViewHolder) view.getTag();
        }

        // The default avatar is set when the URL is empty, so a recycled row does not keep the
        // previous row's picture.
        if (!TextUtils.isEmpty(getItem(position).getHead_img())) {
            imageLoader.displayImage(getItem(position).getHead_img(), holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.default_label_avatar);
        }
        if(TextUtils.isEmpty(keyword)){
            holder.nameText.setText(getItem(position).getName());
        }else{
            // Highlight the search keyword inside the name
            holder.nameText.setHighlightText(getItem(position).getName(), keyword, context.getResources().getColor(R.color.color_orange));
        }

        // A count of 12 shows as 12 followed by the follower suffix.
        holder.focusText.setText(getItem(position).getFocus_num() + "人关注");
        // The followed branch sets no listener. The button is disabled, so a listener left over
        // from a recycled row does not get taps.
        if(followChecker.hasLabel(getItem(position).getTid())){
        	holder.followButton.setEnabled(false);
        	holder.followButton.setText("已关注");
        	holder.followButton.setTextColor(context.getResources().getColor(R.color.color_text_gray_2));
        	holder.followButton.setBackgroundResource(R.drawable.label_followed);
        }else{
        	holder.followButton.setEnabled(true);
        	holder.followButton.setText("+ 关注");
        	holder.followButton.setTextColor(context.getResources().getColor(R.color.color_text_black));
        	holder.followButton.setBackgroundResource(R.drawable.label_to_follow);
        	// A new listener on each bind carries this row's id, button and position, so a
        	// recycled row acts on the label it now shows.
        	holder.followButton.setOnClickListener(new FollowClickListener(getItem(position).getTid(), holder.followButton, position));
        }
        return view;
    }

    /**
     * Holds one row's label id, button and position for a single follow request.
     */
    public class FollowClickListener implements View.OnClickListener {
        public String tid;
        public TextView button;
        public int position = 0;

        public FollowClickListener(String tid, TextView button, int position) {
            this.tid = tid;
            this.button = button;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The tapped row's label is taken now, so a list replaced while the request is
            // pending still counts the follow for it.
            final LabelsBean label = labels.get(position);
            TopicFollower.followTopic(context, tid, button, new TopicFollower.FollowCallback() {
                @Override
                public void onFollowSuccess() {
                    ToastUtil.show(context, "关注成功");
                    // The count is changed on the captured bean, and notifyDataSetChanged rebinds
                    // the visible rows, which reruns the followed check and the count text.
                    label.setFocus_num(label.getFocus_num() + 1);
                    notifyDataSetChanged();
                }

                // A failure changes nothing in the adapter.
                @Override
                public void onFollowFailure() {

                }
            });


        }
    }

    public class SearchLabelViewHolder {
        public CircleImageView avatar;
        public SearchTextView nameText;
        public TextView focusText;
        public TextView followButton;
    }

    /**
     * Keeps the current keyword, so names in the new list are still highlighted with it.
     */
    public void setLabels(ArrayList<LabelsBean> labels) {
        this.labels = labels;
        notifyDataSetChanged();
    }

    /**
     * The keyword and the list are both set before the single redraw, so rows bind with both at
     * once.
     */
    public void setSearchResults(ArrayList<LabelsBean> result, String keyword) {
        this.keyword=keyword;
        this.labels = result;
        notifyDataSetChanged();
    }
}
