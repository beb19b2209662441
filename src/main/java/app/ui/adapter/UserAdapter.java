/*
 * Lists users with a name, a company and position line, an avatar and, when actionMode is
 * non-zero, an action view driven by each user's status. Status 1 shows a waiting label with no
 * click handler. Status 2 shows an accept button whose AddFriendListener posts the user's tid to
 * ApiUrls.checkFriendApplyUrl through RequestHelper. On a 200 reply it relabels that button and
 * shows a toast. Rows are inflated once and their views cached in a ViewHolder tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;

import com.caldefen.app.util.ToastUtil;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.R;
import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.UserInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserAdapter extends BaseAdapter {
    public LayoutInflater inflater;

    public Context context;

    public ImageLoader imageLoader;
    /**
     * Held by reference; null gives zero rows.
     */
    public ArrayList<UserInfoBean> users;
    //非0时显示操作按钮
    public int actionMode = 0;


    /**
     * Leaves actionMode at 0, so rows show no action handling.
     */
    public UserAdapter(Context context, ArrayList<UserInfoBean> users) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.users = users;
        this.imageLoader = ImageLoader.getInstance();
    }


    /**
     * Any non-zero actionMode turns on the action view in every row.
     */
    public UserAdapter(Context context, ArrayList<UserInfoBean> users, int actionMode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.users = users;
        this.actionMode = actionMode;
        this.imageLoader = ImageLoader.getInstance();
    }
    public void setUsers(ArrayList<UserInfoBean> users)
    {
        this.users = users;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(users!=null)
        {
            return users.size();
        }
        return 0;
    }

    @Override
    public UserInfoBean getItem(int position) {
        if(users!=null)
        {
            return users.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder =new ViewHolder();
            convertView = inflater.inflate(R.layout.item_user, null);

            viewHolder.nameView =(TextView) convertView.findViewById(R.id.userName);
            viewHolder.infoView =(TextView) convertView.findViewById(R.id.description);
            viewHolder.avatar =(CircleImageView) convertView.findViewById(R.id.picture);
            viewHolder.actionView =(TextView) convertView.findViewById(R.id.action);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder=(ViewHolder)convertView.getTag();
        }

        viewHolder.nameView.setText(getItem(position).getUser_name());
        // With company X and position Y the line reads "X  Y" with two spaces, and without a
        // company only the position is shown.
        if(TextUtils.isEmpty(getItem(position).getCompany_name())){
            viewHolder.infoView.setText(getItem(position).getPosition());
        }
        else{
            viewHolder.infoView.setText(getItem(position).getCompany_name()+"  "+getItem(position).getPosition());
        }

        // With an empty image URL the layout's placeholder is shown, so a recycled row drops the
        // previous user's picture.
        if(!TextUtils.isEmpty(getItem(position).getHead_img()))
        {

            imageLoader.displayImage(getItem(position).getHead_img(), viewHolder.avatar);

        }
        else
        {
            viewHolder.avatar.setImageResource(R.color.works_accent_light);
        }
        
        // The status is read on each bind, so the action view follows the current data.
        if(actionMode!=0){
            viewHolder.actionView.setVisibility(View.VISIBLE);
            if( getItem(position).getStatus()==1){
                viewHolder.actionView.setText("等待验证");
                viewHolder.actionView.setTextColor( context.getResources().getColor(R.color.user_action_waiting));
                viewHolder.actionView.setBackground(null);
                // A recycled view may still hold the accept listener of the user it showed before.
                viewHolder.actionView.setOnClickListener(null);
            }else if(getItem(position).getStatus()==2){
                viewHolder.actionView.setText("接受");
                // The listener keeps this row's TextView so a successful reply can relabel the
                // button that was tapped.
                viewHolder.actionView.setOnClickListener(new AddFriendListener(getItem(position),viewHolder.actionView));
                viewHolder.actionView.setTextColor( context.getResources().getColor(R.color.blue_color));
                viewHolder.actionView.setBackgroundResource(R.drawable.shape_rounde_blue);
            }

        }

        return convertView;
    }


    public class ViewHolder {
        public TextView nameView;
        public TextView infoView;
        public TextView actionView;
        public CircleImageView avatar;
    }
    
    
    /**
     * Accepts a friend request for one user when the accept button is tapped.
     */
    public class AddFriendListener implements View.OnClickListener{

        public UserInfoBean user;
        public TextView button;
        public AddFriendListener(UserInfoBean user,  TextView button){
            this.user=user;
            this.button=button;
        }

        @Override
        public void onClick(View v) {
            addFriend();
        }


        /**
         * 添加好友
         */
        public void addFriend(){

            // The request carries only friend_id, set to the user's tid.
            Map<String, Object> params = new HashMap<String, Object>();

            params.put("friend_id", user.getTid());

            // The reply is parsed as a BaseObject through the Gson TypeToken below.
            RequestHelper.sendPost(ApiUrls.checkFriendApplyUrl, params, new JsonResultHandler<BaseObject>() {
                @Override
                public Type getDataType() {
                    return new TypeToken<BaseObject>() {
                    }.getType();
                }

                @Override
                public void onHttpSuccess(BaseObject data) {
                    // Code 200 counts as success: the button text and background change and a
                    // success toast shows; any other code shows the server's msg.
                    if (data.code == 200) {
                        button.setText("已经添加");
                        button.setBackgroundResource(R.drawable.shape_rounde_grey);

                        ToastUtil.show(context,"添加成功");

                    }else{
                        ToastUtil.show(context,data.msg);

                    }
                }

                // HTTP failures are ignored, leaving the button as it was.
                @Override
                public void onHttpFailure(int statusCode, String msg) {

                }
            });
        }
    }
}
