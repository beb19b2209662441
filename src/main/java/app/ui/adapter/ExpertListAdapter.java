/*
 * Shows a list of experts as rows with a name and a line made of company and position. getView
 * inflates a row only when none is recycled, keeping the two text views in an ExpertViewHolder in
 * the tag. Every bind then rewrites both texts from the item at that position. setUsers replaces
 * the list and redraws.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.model.bean.UserInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 专家列表
 */
public class ExpertListAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * May be null, in which case getCount returns 0 and no row is built.
     */
    public ArrayList<UserInfoBean> users;

    public ExpertListAdapter(Context pContext, ArrayList<UserInfoBean> users) {
        this.inflater = LayoutInflater.from(pContext);
        this.users = users;
        ImageLoader.getInstance();
    }

    /**
     * 更新数据
     */
    public void setUsers(ArrayList<UserInfoBean> pUsers) {
        // The list reference is kept as given, so later changes the caller makes to it show up on
        // the next redraw.
        this.users = pUsers;
        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public UserInfoBean getItem(int position) {
        return users != null ? users.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ExpertViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ExpertViewHolder();
            convertView = inflater.inflate(R.layout.item_concern_expert, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.infoView = (TextView) convertView.findViewById(R.id.tv_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ExpertViewHolder) convertView.getTag();
        }


        viewHolder.nameView.setText(getItem(position).getUser_name());
        // Company and position are joined by two spaces; getItem and users.get return the same
        // element here.
        viewHolder.infoView.setText(getItem(position).getCompany_name() + "  " + users.get(position).getPosition());

        return convertView;
    }

    /**
     * Caches the two text views so a recycled row is rebound without looking them up again.
     */
    public class ExpertViewHolder {
        public TextView nameView;
        public TextView infoView;
    }

}
