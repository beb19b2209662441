/*
 * Shows topic labels as read-only rows with an avatar, a name, a remark and the last update time,
 * recycling rows through a holder on the view tag. setLabels swaps the backing list and redraws.
 * No click handlers are set here.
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
import com.caldefen.app.model.bean.LabelsBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class LabelsAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public ArrayList<LabelsBean> labels;
	
	
	public LabelsAdapter(Context context, ArrayList<LabelsBean> labels) {
		this.inflater = LayoutInflater.from(context);
		this.labels = labels;
		ImageLoader.getInstance();
	}

	public void setLabels(ArrayList<LabelsBean> labels) {
		this.labels = labels;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list reads as zero rows, so nothing is bound.
		return labels != null ? labels.size() : 0;
	}

	@Override
	public LabelsBean getItem(int position) {
		return labels != null ? labels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions and change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		LabelViewHolder holder;
		// Child views are looked up once per inflated row; recycled rows reuse them from the tag.
		if (convertView == null) {
			holder = new LabelViewHolder();
			view = inflater.inflate(R.layout.item_label, null);
			holder.avatar = (CircleImageView) view.findViewById(R.id.image_avatar);
			holder.nameText = (TextView) view.findViewById(R.id.text_name);
			holder.remarkText = (TextView) view.findViewById(R.id.text_remark);
			holder.timeText = (TextView) view.findViewById(R.id.text_time);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (LabelViewHolder) view.getTag();
		}
		// An empty URL falls back to the default avatar, so a recycled row does not show the
		// previous label's picture. Other avatars load through the shared ImageLoader instance.
		if (!TextUtils.isEmpty(getItem(position).getHead_img())) {
			ImageLoader.getInstance().displayImage(getItem(position).getHead_img(), holder.avatar);
		} else {
			holder.avatar.setImageResource(R.drawable.default_label_avatar);
		}
		holder.nameText.setText(getItem(position).getName());
		holder.remarkText.setText(getItem(position).getRemark());
		// The bean's week text follows the fixed prefix with no space between them.
		holder.timeText.setText("更新于"+getItem(position).getweek());
		return view;
	}

	public class LabelViewHolder {
		public CircleImageView avatar;
		public TextView nameText;
		public TextView remarkText;
		public TextView timeText;
	}

}
