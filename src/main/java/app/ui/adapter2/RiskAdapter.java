/*
 * Shows a ranked list of securities for one risk type chosen at construction. Each row gets a
 * numbered badge, with distinct backgrounds for the top three, plus a ticker symbol and a short
 * name. For three listed risk types, mode 2 shows the raw ranking value with a percent sign.
 * Otherwise, four named types turn the value into either a text tag or one to three stars, using a
 * separate threshold set for each type. In mode 1, any other type shows neither the value nor the
 * stars.
 */
package app.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.ui.hongan.HonganTabHostFragmentActivity;
import com.caldefen.app.ui.hongan.model.RiskBean;
import com.caldefen.app.ui.view.RatingBar;

import java.util.ArrayList;

public class RiskAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public ArrayList<RiskBean> items;
    /**
     * Fixed at construction; getView compares it against the named types to pick the threshold
     * set.
     */
    public String riskType = "";
    /**
     * Stays at 1 unless the constructor matches one of the three percentage types and sets it to
     * 2.
     */
    public int mode = 1;

    /**
     * riskType must not be null, since equals is called on it here and again in getView.
     */
    public RiskAdapter(Context context, ArrayList<RiskBean> items, String riskType) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.riskType = riskType;
        // 这三类直接显示百分比
        if (riskType.equals("股权质押") || riskType.equals("商誉减值") || riskType.equals("疑似资金占用")) {
            mode = 2;
        }
    }

    public void setItems(ArrayList<RiskBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RiskBean getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.risk_item, null);

            holder.rankText = (TextView) convertView.findViewById(R.id.rank_text);
            holder.codeText = (TextView) convertView.findViewById(R.id.code_text);
            holder.nameText = (TextView) convertView.findViewById(R.id.sec_name_text);
            holder.valueText = (TextView) convertView.findViewById(R.id.value_text);

            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.risk_rating);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions 0, 1 and 2 get badges 1, 2 and 3 with their own backgrounds, and any later
        // position shows position + 1 on gray, so position 7 reads 8. Every branch sets both the
        // text and the background, so a recycled row never keeps an old badge.
        if (position == 0) {
            holder.rankText.setText("1");
            holder.rankText.setBackgroundResource(R.drawable.rank_circle_red);
        } else if (position == 1) {
            holder.rankText.setText("2");
            holder.rankText.setBackgroundResource(R.drawable.rank_circle_orange);
        } else if (position == 2) {
            holder.rankText.setText("3");
            holder.rankText.setBackgroundResource(R.drawable.rank_circle_1790ed);
        } else {
            holder.rankText.setText("" + (position + 1));
            holder.rankText.setBackgroundResource(R.drawable.rank_circle_gray);
        }

        holder.codeText.setText(getItem(position).getTicker_symbol());
        holder.nameText.setText(getItem(position).getSec_short_name());
        // Both value views are hidden first, because a recycled row may still show the one used
        // for an earlier item; each branch below shows at most one of them.
        holder.valueText.setVisibility(View.GONE);
        holder.ratingBar.setVisibility(View.GONE);
        // In mode 1 a risk type that matches none of the four names leaves both value views
        // hidden.
        if (mode == 1) {
            if (riskType.equals("负面舆情")) {
                // Only the exact string "0" shows the text tag. A value such as "0.0" falls
                // through to the parse and, being at most 1, shows one star.
                if ("0".equals(getItem(position).getRanking_value())) {
                    holder.valueText.setVisibility(View.VISIBLE);
                    holder.valueText.setText("正常");
                } else if (Float.parseFloat(getItem(position).getRanking_value()) <= 1) {
                    holder.ratingBar.setVisibility(View.VISIBLE);
                    holder.ratingBar.setStar(1);
                } else if (Float.parseFloat(getItem(position).getRanking_value()) <= 3) {
                    holder.ratingBar.setVisibility(View.VISIBLE);
                    holder.ratingBar.setStar(2);
                } else {
                    holder.ratingBar.setVisibility(View.VISIBLE);
                    holder.ratingBar.setStar(3);
                }
            } else if (riskType.equals("疑似财务危机")) {
                // Below 20 shows the text tag, below 30 one star, below 40 two stars and anything
                // higher three stars. For example, 35 shows two stars.
                if (Float.parseFloat(getItem(position).getRanking_value()) < 20) {
                    holder.valueText.setVisibility(View.VISIBLE);
                    holder.valueText.setText("正常");
                } else if (Float.parseFloat(getItem(position).getRanking_value()) < 30) {
                    holder.ratingBar.setVisibility(View.VISIBLE);
                    holder.ratingBar.setStar(1);
                } else if (Float.parseFloat(getItem(position).getRanking_value()) < 40) {
                    holder.ratingBar.setVisibility(View.VISIBLE);
                    holder.ratingBar.setStar(2);
                } else {
                    holder.ratingBar.setVisibility(View.VISIBLE);
                    holder.ratingBar.setStar(3);
                }
            } else if (riskType.equals("疑似财务粉饰")) {
                // The bands here start at 40: below 40 shows the text tag, below 50 one star,
                // below 60 two stars, and above that three stars. For example, 55 shows two stars.
                if (Float.parseFloat(getItem(position).getRanking_value()) < 40) {
                    holder.valueText.setVisibility(View.VISIBLE);
                    holder.valueText.setText("正常");
                } else if (Float.parseFloat(getItem(position).getRanking_value()) < 50) {
                    holder.ratingBar.setVisibility(View.VISIBLE);
                    holder.ratingBar.setStar(1);
                } else if (Float.parseFloat(getItem(position).getRanking_value()) < 60) {
                    holder.ratingBar.setVisibility(View.VISIBLE);
                    holder.ratingBar.setStar(2);
                } else {
                    holder.ratingBar.setVisibility(View.VISIBLE);
                    holder.ratingBar.setStar(3);
                }
            } else if (riskType.equals("主体违约风险")) {
                // The ranking value is looked up in the static ratingMap, and the result is
                // compared with 0, 1 and 2 to pick the text tag, one star or two stars; any other
                // result gives three stars.
                if (HonganTabHostFragmentActivity.ratingMap.get(getItem(position).getRanking_value()) == 0) {
                    holder.valueText.setVisibility(View.VISIBLE);
                    holder.valueText.setText("投资级");
                } else if (HonganTabHostFragmentActivity.ratingMap.get(getItem(position).getRanking_value()) == 1) {
                    holder.ratingBar.setVisibility(View.VISIBLE);
                    holder.ratingBar.setStar(1);
                } else if (HonganTabHostFragmentActivity.ratingMap.get(getItem(position).getRanking_value()) == 2) {
                    holder.ratingBar.setVisibility(View.VISIBLE);
                    holder.ratingBar.setStar(2);
                } else {
                    holder.ratingBar.setVisibility(View.VISIBLE);
                    holder.ratingBar.setStar(3);
                }
            }
        } else {
            holder.valueText.setVisibility(View.VISIBLE);
            // The raw value is shown with a percent sign added and no parsing, so "12.5" reads
            // 12.5%.
            holder.valueText.setText(getItem(position).getRanking_value() + "%");
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView rankText, codeText, nameText, valueText;
        public RatingBar ratingBar;
    }


}
