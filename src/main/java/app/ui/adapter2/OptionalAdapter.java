/*
 * Lists companies by full name, each with an icon that either shows the company is already
 * followed or lets the user follow it. Tapping the follow icon posts a request that carries the
 * company's id, full name and ticker together with the user id. When the reply code matches, the
 * listener marks the item as added, sets the followed icon and redraws the list. The user id is
 * read from preferences once, in the constructor.
 */
package app.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.R;
import com.caldefen.app.ui.hongan.model.HonganMainNewsItem;
import com.caldefen.app.ui.hongan.model.OptionalItem;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.prefs.UserPrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OptionalAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public ArrayList<OptionalItem.Data> items;
    public Context context;
    /**
     * Filled once by the constructor, so every follow request sends the uid that was stored when
     * this adapter was built.
     */
    public String uid = "";

    public OptionalAdapter(Context context, ArrayList<OptionalItem.Data> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        UserPrefs userPrefs = new UserPrefs(this.context);
        uid = userPrefs.getUid();
    }

    public void setItems(ArrayList<OptionalItem.Data> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public OptionalItem.Data getItem(int position) {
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
            convertView = inflater.inflate(R.layout.optional_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            holder.followIcon = (ImageView) convertView.findViewById(R.id.follow_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameText.setText(getItem(position).getParty_full_name());
        // A followed item gets the followed icon, disabled. Any other item gets the add icon,
        // enabled, with a new listener tied to this item and this row's icon. An older listener
        // may still be attached to a recycled icon, but a disabled view does not fire click
        // listeners.
        if (getItem(position).isIs_added()) {
            holder.followIcon.setImageResource(R.drawable.comp_follow_icon);
            holder.followIcon.setEnabled(false);
        } else {
            holder.followIcon.setImageResource(R.drawable.comp_add_icon);
            holder.followIcon.setEnabled(true);
            holder.followIcon.setOnClickListener(new FollowClickListener(getItem(position), holder.followIcon));
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView nameText;
        public ImageView followIcon;
    }

    /**
     * Holds the item and the icon that were bound when the listener was made, so the request and
     * the icon change apply to that pair.
     */
    public class FollowClickListener implements View.OnClickListener {
        public OptionalItem.Data data;
        public ImageView icon;

        public FollowClickListener(OptionalItem.Data data, ImageView icon) {
            this.data = data;
            this.icon = icon;
        }

        @Override
        public void onClick(View v) {
            // Request fields are the item's party id, full name and ticker symbol, plus the uid
            // stored on the adapter.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("PARTY_ID", data.getParty_id());
            params.put("Uid", uid);
            params.put("PARTY_FULL_NAME", data.getParty_full_name());
            params.put("TICKER_SYMBOL", data.getTicker_symbol());
            RequestHelper.sendPost(ApiUrls.concernCompUrl, params, new JsonResultHandler<HonganMainNewsItem>() {

                @Override
                public void onHttpSuccess(HonganMainNewsItem dataResult) {
                    // Any other result code leaves the item not added and the icon enabled, so the
                    // user can tap again.
                    if (dataResult.getCode().equals("00000")) {
                        // The item is marked added and the rows drawn again, so a rebind shows the
                        // followed icon on the row that now holds this item.
                        icon.setImageResource(R.drawable.comp_follow_icon);
                        icon.setEnabled(false);
                        data.setIs_added(true);
                        notifyDataSetChanged();
                    }
                }

                // A failed request is ignored: no message is shown and the icon stays enabled for
                // another try.
                @Override
                public void onHttpFailure(int statusCode, String errorResponse) {
                }

                @Override
                public Type getDataType() {
                    // Gson's TypeToken gives the reflected Type for HonganMainNewsItem, which this
                    // handler reports as its data type.
                    return new TypeToken<HonganMainNewsItem>() {
                    }.getType();
                }

            });
        }

    }

}
