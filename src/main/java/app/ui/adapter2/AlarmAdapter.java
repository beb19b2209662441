/*
 * Binds alarm news items into list rows, each showing a date, a title and an optional strip of
 * alarm labels. Unless mode is -1, each row also fills a detail section: the short company name,
 * three risk scores each shown either as a text tag or as one to three stars, and a tap handler
 * that opens the detail screen with a Bundle built from the item. Rows are recycled through a
 * ViewHolder kept in the view's tag, so every bind must reset any view that a previous item may
 * have changed. A null item list counts as empty, and setItems swaps the list and redraws.
 */
package app.ui.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.ui.hongan.HonganDetailActivity;
import com.caldefen.app.ui.hongan.model.AlarmlabelBean;
import com.caldefen.app.ui.hongan.model.HonganMainNewsBean;
import com.caldefen.app.ui.view.MyViewGroup;
import com.caldefen.app.ui.view.RatingBar;

import com.caldefen.app.util.ActivityNavigator;

import java.util.ArrayList;

/**
 * Both constructors fill the same three fields; the three-argument form further down also sets
 * mode.
 */
public class AlarmAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public Context context;
    public ArrayList<HonganMainNewsBean> items;
    /**
     * Any value other than -1 shows and fills the detail section; the two-argument constructor
     * keeps the default of 1.
     */
    public int mode = 1;//为 -1 时隐藏详情栏

    public AlarmAdapter(Context context, ArrayList<HonganMainNewsBean> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so changes made to it later show after
     * the next notify; passing null empties the list.
     */
    public void setItems(ArrayList<HonganMainNewsBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
        return items != null ? items.size() : 0;
    }

    @Override
    public HonganMainNewsBean getItem(int position) {
        // The position must lie inside the list, because ArrayList.get throws for any index
        // outside it.
        return items != null ? items.get(position) : null;
    }

    /**
     * Caches the child views of one inflated row, so a recycled row skips every findViewById call.
     */
    public class ViewHolder {
        public TextView dateText, titleText, secNameText, defaultLevelText, finaLevelText, pubSentiText;
        public LinearLayout labelContainer, detailLayout;
        public RatingBar defaultRating, finaRating, pubSentiRating;
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it follows the row and not the item when the data
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated only when the list offers no recycled view; the holder is stored
        // as its tag for later binds.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.alarm_item, null);
            holder.dateText = (TextView) convertView.findViewById(R.id.alarm_date_text);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.labelContainer = (LinearLayout) convertView.findViewById(R.id.label_container);

            holder.secNameText = (TextView) convertView.findViewById(R.id.sec_name_text);
            holder.defaultLevelText = (TextView) convertView.findViewById(R.id.default_level_text);
            holder.finaLevelText = (TextView) convertView.findViewById(R.id.fina_level_text);
            holder.pubSentiText = (TextView) convertView.findViewById(R.id.pub_senti_text);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.detail_layout);

            holder.defaultRating = (RatingBar) convertView.findViewById(R.id.default_rating);
            holder.finaRating = (RatingBar) convertView.findViewById(R.id.fina_rating);
            holder.pubSentiRating = (RatingBar) convertView.findViewById(R.id.pub_senti_rating);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.dateText.setText(getItem(position).getAlarm_date());
        holder.titleText.setText(getItem(position).getAlarm_title());
        // Only the detail section is hidden here; the date, the title and the labels are still
        // bound.
        if (mode == -1) {
            holder.detailLayout.setVisibility(View.GONE);
        } else {
            holder.secNameText.setText(getItem(position).getSec_short_name());
            // All six indicator views are hidden first, because a recycled row may still show the
            // ones set for an earlier item; each block below then shows at most one of its text or
            // its stars.
            holder.defaultLevelText.setVisibility(View.GONE);
            holder.finaLevelText.setVisibility(View.GONE);
            holder.pubSentiText.setVisibility(View.GONE);
            holder.defaultRating.setVisibility(View.GONE);
            holder.finaRating.setVisibility(View.GONE);
            holder.pubSentiRating.setVisibility(View.GONE);
            // The listener looks the item up by the captured position at tap time, so it sends
            // whatever item sits at that position when the row is tapped.
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Bundle bun = new Bundle();
                    // Prepending "" turns the party id into a string whatever its type; the code
                    // key is empty and the search flag is 0.
                    bun.putString("party_id", "" + items.get(position).getParty_id());
                    bun.putString("Sec_Short_Name", items.get(position).getSec_short_name());
                    bun.putString("code", "");
                    bun.putInt("Search_Flag", 0);
                    ActivityNavigator.startActivity(context, HonganDetailActivity.class, bun);
                }
            });


            // Default risk score bands: 55 or less shows the text tag, above 55 up to 72 one star,
            // above 72 and below 100 two stars, and 100 or more three stars. For example, a score
            // of 80 fails the first two tests and shows two stars.
            if (getItem(position).getDefault_risk_score() <= 55) {
                holder.defaultLevelText.setVisibility(View.VISIBLE);
                holder.defaultLevelText.setText("投资级");
                holder.defaultLevelText.setTextColor(Color.parseColor("#0776F7"));
            } else if (getItem(position).getDefault_risk_score() <= 72) {
                holder.defaultRating.setVisibility(View.VISIBLE);
                holder.defaultRating.setStar(1);
            } else if (getItem(position).getDefault_risk_score() < 100) {
                holder.defaultRating.setVisibility(View.VISIBLE);
                holder.defaultRating.setStar(2);
            } else {
                holder.defaultRating.setVisibility(View.VISIBLE);
                holder.defaultRating.setStar(3);
            }

            // Financial risk score bands: 30 or less shows the text tag, then one star up to 40,
            // two up to 50 and three up to 100. For example, 45 shows two stars. A score above 100
            // matches no branch, so both views stay hidden.
            if (getItem(position).getFina_risk_score() <= 30) {
                holder.finaLevelText.setVisibility(View.VISIBLE);
                holder.finaLevelText.setText("正常");
                holder.finaLevelText.setTextColor(Color.parseColor("#0776F7"));
            } else if (getItem(position).getFina_risk_score() <= 40) {
                holder.finaRating.setVisibility(View.VISIBLE);
                holder.finaRating.setStar(1);
            } else if (getItem(position).getFina_risk_score() <= 50) {
                holder.finaRating.setVisibility(View.VISIBLE);
                holder.finaRating.setStar(2);
            } else if (getItem(position).getFina_risk_score() <= 100) {
                holder.finaRating.setVisibility(View.VISIBLE);
                holder.finaRating.setStar(3);
            }

            // Only a score of exactly 0 shows the text tag. A score above 0 up to 1, or a negative
            // one, gives one star, up to 3 gives two stars and above 3 gives three stars. For
            // example, 2 shows two stars.
            if (getItem(position).getPub_senti_risk_score() == 0) {
                holder.pubSentiText.setVisibility(View.VISIBLE);
                holder.pubSentiText.setText("正常");
                holder.pubSentiText.setTextColor(Color.parseColor("#0776F7"));
            } else if (getItem(position).getPub_senti_risk_score() <= 1) {
                holder.pubSentiRating.setVisibility(View.VISIBLE);
                holder.pubSentiRating.setStar(1);
            } else if (getItem(position).getPub_senti_risk_score() <= 3) {
                holder.pubSentiRating.setVisibility(View.VISIBLE);
                holder.pubSentiRating.setStar(2);
            } else if (getItem(position).getPub_senti_risk_score() > 3) {
                holder.pubSentiRating.setVisibility(View.VISIBLE);
                holder.pubSentiRating.setStar(3);
            }
        }

        // The label strip is shown only when the item has a non-empty label list; otherwise the
        // container is hidden.
        if (getItem(position).getAlarm_label() != null && getItem(position).getAlarm_label().size() > 0) {
            holder.labelContainer.setVisibility(View.VISIBLE);
            // Labels from an earlier item are cleared from the recycled container before a new
            // MyViewGroup takes every label for this item and is added as its only child.
            holder.labelContainer.removeAllViews();
            ViewGroup mViewGroup = new MyViewGroup(context);
            for (AlarmlabelBean alarmlabel : getItem(position).getAlarm_label()) {
                View childLabel = View.inflate(context, R.layout.label_item, null);
                TextView labelText = (TextView) childLabel.findViewById(R.id.label_text);
                labelText.setText(alarmlabel.getAlarm_label());
                // Either of the two listed ratings gets the red border and red text; every other
                // rating gets the blue border and blue text.
                if (alarmlabel.getAlarm_rat().equals("严重") || alarmlabel.getAlarm_rat().equals("风险")) {
                    labelText.setBackgroundResource(R.drawable.bottom_border_red);
                    labelText.setTextColor(context.getResources().getColor(R.color.dark_red));
                } else {
                    labelText.setBackgroundResource(R.drawable.bottom_border_blue);
                    labelText.setTextColor(context.getResources().getColor(R.color.dark_blue));
                }
                mViewGroup.addView(childLabel);
            }
            holder.labelContainer.addView(mViewGroup);
        } else {
            holder.labelContainer.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Works like the two-argument constructor but also sets mode; passing -1 hides the detail
     * section in every row.
     */
    public AlarmAdapter(Context context, ArrayList<HonganMainNewsBean> items, int mode) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.mode = mode;
    }
}
