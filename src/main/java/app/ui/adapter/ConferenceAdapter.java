/*
 * Shows the user's uploaded conference entries as list rows with a title, an upload time, a review
 * status badge and, for approved entries, the coin reward. Rows are recycled through a holder kept
 * on the view tag. setConferences swaps the data and redraws.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.model.bean.MeConferenceBean;

import java.util.ArrayList;

public class ConferenceAdapter extends BaseAdapter {
    /**
     * Kept to resolve badge text colors while binding.
     */
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<MeConferenceBean> conferences;


    public ConferenceAdapter(Context context, ArrayList<MeConferenceBean> conferences) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.conferences = conferences;
    }

    public void setConferences(ArrayList<MeConferenceBean> conferences) {
        this.conferences = conferences;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows.
        return conferences != null ? conferences.size() : 0;
    }

    @Override
    public MeConferenceBean getItem(int position) {
        return conferences != null ? conferences.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ConferenceViewHolder holder;
        if (convertView == null) {
            holder = new ConferenceViewHolder();
            view = inflater.inflate(R.layout.item_me_conference, null);
            holder.titleText = (TextView) view.findViewById(R.id.text_title);
            holder.timeText = (TextView) view.findViewById(R.id.text_time);
            holder.statusText = (TextView) view.findViewById(R.id.text_status);
            holder.coinText = (TextView) view.findViewById(R.id.text_coin);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ConferenceViewHolder) view.getTag();
        }
        // The coin text is cleared first because a recycled row may still show an approved entry's
        // reward; only the approved branch sets it again.
        holder.coinText.setText("");
        holder.titleText.setText(getItem(position).getTitle());
        holder.timeText.setText("上传时间 " + getItem(position).getTimeDate());
        // Status: 0 under review, 1 approved, anything else rejected
        if (getItem(position).getStatus() == 0) {
            holder.statusText.setText("审核中");
            holder.statusText.setBackgroundResource(R.drawable.conference_auditing);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.color_text_gray_1));
        } else if (getItem(position).getStatus() == 1) {
            holder.statusText.setText("审核通过");
            holder.statusText.setBackgroundResource(R.drawable.conference_pass);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.color_text_gray_3));
            // The plus sign is part of the fixed prefix, so a coin value of 20 shows as the prefix
            // followed by 20.
            holder.coinText.setText("星海币+"+getItem(position).getCoin());
        } else {
            holder.statusText.setText("未通过");
            holder.statusText.setBackgroundResource(R.drawable.conference_nopass);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.red));
        }
        return view;
    }

    public class ConferenceViewHolder {
        public TextView titleText;
        public TextView timeText;
        public TextView statusText;
        public TextView coinText;
    }
}
