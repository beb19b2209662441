/*
 * Shows experts as rows with a name, a line of company and profession, and a remark line with a
 * fixed label in front. getView inflates a row only when none is recycled and keeps the three text
 * views in an ExpertRemarkViewHolder in the tag. On each bind all three texts are rewritten from
 * the item at that position. setUsers replaces the list and triggers a redraw.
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
public class ExpertRemarkAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * May be null, in which case getCount returns 0; setUsers replaces it as a whole.
     */
    public ArrayList<UserInfoBean> users;

    public ExpertRemarkAdapter(Context pContext, ArrayList<UserInfoBean> users) {
        this.inflater = LayoutInflater.from(pContext);
        this.users = users;
        ImageLoader.getInstance();
    }

    /**
     * 更新数据
     */
    public void setUsers(ArrayList<UserInfoBean> pUsers) {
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
        ExpertRemarkViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ExpertRemarkViewHolder();
            // This inflates its own row layout, and the child ids here differ from the plain
            // expert list.
            convertView = inflater.inflate(R.layout.item_remark_expert, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_expert);
            viewHolder.companyView = (TextView) convertView.findViewById(R.id.tv_company);
            viewHolder.remarkView = (TextView) convertView.findViewById(R.id.tv_remark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ExpertRemarkViewHolder) convertView.getTag();
        }


        viewHolder.nameView.setText(getItem(position).getUser_name());
        // Company and profession are joined by two spaces, and the profession is read through
        // users.get, which returns the same element as getItem.
        viewHolder.companyView.setText(getItem(position).getCompany_name() + "  " + users.get(position).getProfession());
        // The remark always gets the fixed label prefix, even when the remark itself is empty.
        viewHolder.remarkView.setText("关注领域： " + users.get(position).getRemark());

        return convertView;
    }

    /**
     * Caches the three text views of a row for reuse when the row is recycled.
     */
    public class ExpertRemarkViewHolder {
        public TextView nameView;
        public TextView companyView;
        public TextView remarkView;
    }

}
