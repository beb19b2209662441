/*
 * Fills a list of menu rows, each a name beside a circular icon. When iconMode is 1 the icon is
 * set from a local drawable id. For any other value it is loaded from the item's image URL through
 * the shared ImageLoader. Each row is inflated once and its views are cached in a MenuViewHolder
 * tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.model.bean.MenuBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {

    public LayoutInflater inflater;

    /**
     * 1 selects drawable ids from getIconid and any other value selects remote images from getImg;
     * the constructor always overwrites this default.
     */
    public int iconMode = 1;

    public ArrayList<MenuBean> menus;

    public MenuAdapter(Context context, ArrayList<MenuBean> menus, int iconMode) {
        this.inflater = LayoutInflater.from(context);
        this.menus = menus;
        this.iconMode = iconMode;
    }

    /**
     * Swaps the list reference and redraws; null leaves zero rows.
     */
    public void setMenus(ArrayList<MenuBean> menus) {
        this.menus = menus;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (menus != null) {
            return menus.size();
        }
        return 0;
    }

    @Override
    public MenuBean getItem(int position) {
        if (menus != null) {
            return menus.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MenuViewHolder();
            convertView = inflater.inflate(R.layout.item_menu, null);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.name);
            viewHolder.iconView = (CircleImageView) convertView
                    .findViewById(R.id.icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MenuViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(getItem(position).getName());
        // The mode is read on every bind, so a change to iconMode shows after the next redraw.
        if (iconMode == 1) {
            viewHolder.iconView
                    .setImageResource(getItem(position).getIconid());
        } else {
            ImageLoader.getInstance().displayImage(getItem(position).getImg(),
                    viewHolder.iconView);
        }

        return convertView;
    }

    public class MenuViewHolder {
        public TextView nameView;

        public CircleImageView iconView;

    }
}
