/*
 * Binds a list of group members to rows that show an avatar, a display name, an optional directory
 * path, online-status icons and, in delete mode, a selection checkmark. The caller passes the
 * member list and a shared selection map when constructing the adapter. getView reads that map
 * each time a row is drawn, so changes to it appear after the list is refreshed. Online status is
 * kept separately in uesrOnlines, which addUserOnline rebuilds from a server result and getView
 * looks up by member uid.
 */
package com.zalralix.ckg.ui.grouprelated.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.UserOnlineBean;
import com.quadevo.common.bean.group.GroupMemberUserBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class GroupPermissionSearchAdapter extends BaseAdapter {
    private Context context;
    private List<GroupMemberUserBean> list;
    /**
     * Maps a user id to a two-character status string. It is public, so callers can read or fill
     * it directly, but addUserOnline replaces its contents wholesale.
     */
    public ArrayMap<String, String> uesrOnlines = new ArrayMap<String, String>();
    private SQLiteDBService sqLiteDBService;
    private DisplayImageOptions options;
    /**
     * When this is false the checkmark is hidden and selectUser is never read.
     */
    private boolean is_delete;
    /**
     * Keyed by uid, or by "O" plus uid for members whose memberType is "2". A missing key and a
     * false value both draw the unselected icon.
     */
    private Map<String, Boolean> selectUser;

    public GroupPermissionSearchAdapter(Context context, List<GroupMemberUserBean> list, boolean is_delete, Map<String
            , Boolean> selectUser) {
        this.is_delete = is_delete;
        this.context = context;
        this.list = list;
        sqLiteDBService = SQLiteDBService.getInstance();
        options = PicOptionsUtil.getOptions(R.drawable.default_group_icon);
        this.selectUser = selectUser;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GroupMemberUserBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The map is cleared before the null check, so passing null empties it and every row then
     * hides both online icons. Entries with a null userId or status are skipped, and a repeated
     * userId keeps the last status seen.
     */
    public void addUserOnline(List<UserOnlineBean> result){
        uesrOnlines.clear();
        if(result == null){
            return;
        }
        for(UserOnlineBean uolb:result){
            if(uolb.userId!=null &&uolb.status!=null){
                uesrOnlines.put(uolb.userId, uolb.status);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled: a row is inflated and its child views are cached in a ViewHolder tag
        // only once. Every branch below sets the visibility of each optional view explicitly, so a
        // reused row does not keep the previous member's state.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_group_member, null);
            holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
            holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
            holder.tv_dir_path = (TextView) convertView.findViewById(R.id.tv_dir_path);
            holder.iv_computer_online = (ImageView) convertView.findViewById(R.id.iv_computer_online);
            holder.iv_phone_online = (ImageView) convertView.findViewById(R.id.iv_phone_online);
            holder.iv_chose = (ImageView) convertView.findViewById(R.id.iv_chose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupMemberUserBean groupMember = list.get(position);

        String user_id = groupMember.getUid();
        // Members whose memberType is not "2" load a circular avatar through Glide, together with
        // a string looked up from the local database. Type "2" members use Universal Image Loader
        // with the default group icon options. Type "2" members also get an "O" prefix on the
        // selection key only, so uid 42 checks selectUser for "O42".
        if(!"2".equals(groupMember.memberType)){
            String find_icon = sqLiteDBService.findGlideStrById(groupMember.getUid(), 1);
            GlideImageLoader.getInstance().LoadCircleImage(context, HttpUrls.getAvatarUrl(groupMember.getUid(),0), holder.iv_header, find_icon, 2);
        }else{
            user_id = "O"+user_id;
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(groupMember.getUid(),2), holder.iv_header, options);
        }

        if (!is_delete) {
            holder.iv_chose.setVisibility(View.GONE);
        } else {
            holder.iv_chose.setVisibility(View.VISIBLE);
            // containsKey is checked first because get returns null for an absent key, and
            // unboxing that null in the condition would throw.
            if (selectUser.containsKey(user_id) && selectUser.get(user_id)) {
                holder.iv_chose.setImageResource(com.zalralix.imlibrary.R.drawable.icon_choose_selected);
            } else {
                holder.iv_chose.setImageResource(com.zalralix.imlibrary.R.drawable.icon_choose_default);
            }
        }
        holder.tv_userName.setText(groupMember.getShowName());

        if(!TextUtils.isEmpty(groupMember.dirPath)){
            holder.tv_dir_path.setVisibility(View.VISIBLE);
            holder.tv_dir_path.setText(groupMember.dirPath);
        }else {
            holder.tv_dir_path.setVisibility(View.GONE);
        }


        // Status is looked up by the raw uid, not by the prefixed selection key. In the cases
        // below, the first character turns the computer icon on and the second turns the phone
        // icon on. For example, "10" shows only the computer icon and "11" shows both; "00", an
        // unknown value or no entry hides both.
        String user_status = uesrOnlines.get(groupMember.getUid());
        if(!TextUtils.isEmpty(user_status)){
            switch (user_status) {
                case "00":
                    holder.iv_phone_online.setVisibility(View.GONE);
                    holder.iv_computer_online.setVisibility(View.GONE);
                    break;
                case "01":
                    holder.iv_phone_online.setVisibility(View.VISIBLE);
                    holder.iv_computer_online.setVisibility(View.GONE);
                    holder.iv_phone_online.setImageResource(R.drawable.icon_phone_online);
                    break;
                case "10":
                    holder.iv_computer_online.setImageResource(R.drawable.icon_computer_online);
                    holder.iv_phone_online.setVisibility(View.GONE);
                    holder.iv_computer_online.setVisibility(View.VISIBLE);
                    break;
                case "11":
                    holder.iv_phone_online.setImageResource(R.drawable.icon_phone_online);
                    holder.iv_computer_online.setImageResource(R.drawable.icon_computer_online);
                    holder.iv_phone_online.setVisibility(View.VISIBLE);
                    holder.iv_computer_online.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.iv_phone_online.setVisibility(View.GONE);
                    holder.iv_computer_online.setVisibility(View.GONE);
                    break;
            }
        }else {
            holder.iv_phone_online.setVisibility(View.GONE);
            holder.iv_computer_online.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Non-static holder stored as each row's tag, so findViewById runs once per inflated row
     * instead of on every bind.
     */
    class ViewHolder {
        private ImageView iv_header;//头像
        private TextView tv_userName;//显示名称
        private TextView tv_dir_path;//路径
        private ImageView iv_phone_online;//是否在线
        private ImageView iv_computer_online;//是否在线
        private ImageView iv_chose;

    }
}
