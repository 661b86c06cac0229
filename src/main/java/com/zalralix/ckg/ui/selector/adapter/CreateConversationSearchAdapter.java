/*
 * Binds a flat list of UserBean search results to rows showing an avatar, a name, a status label
 * and a choice icon. The icon comes from two sources: users listed in listGroupMemberId get the
 * disabled icon, and all others are marked selected or default from the shared SelectObserable
 * choices map. The keyword passed to setStrKeyWord decides how names are formatted. Row clicks go
 * to the selection manager or to the hosting activity, depending on the context's type.
 */
package com.zalralix.ckg.ui.selector.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.ui.label.chaose.user.LabelChoseUserActivity;
import com.zalralix.ckg.ui.message.signed.ActAddSignedUser;
import com.zalralix.ckg.ui.selector.manager.SelectObserable;
import com.zalralix.mylibrary.R;

import java.util.List;

public class CreateConversationSearchAdapter extends BaseAdapter {
    private Context context;
    private List<UserBean> list;
    private SQLiteDBService sqLiteDBService;
    /**
     * Ids of users already in the group. Their rows show the disabled icon and ignore clicks; a
     * null or empty list disables no row.
     */
    private List<String> listGroupMemberId;
    /**
     * Read only in getView to pick the name format, so a new keyword shows only on rows bound
     * after it is set.
     */
    private String strKeyWord = "";

    public CreateConversationSearchAdapter(Context context, List<UserBean> list, List<String> listGroupMemberId,boolean from_CreateGroupChatByChooseMember) {
        this.context = context;
        this.list = list;
        sqLiteDBService = SQLiteDBService.getInstance();
        this.listGroupMemberId = listGroupMemberId;

    }
    /**
     * Does not refresh rows itself; the caller has to trigger a rebind, such as
     * notifyDataSetChanged, for visible rows to use the new format.
     */
    public void setStrKeyWord(String strKeyWord) {
        this.strKeyWord = strKeyWord;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_chose_user_info, null);
            holder.iv_header = (ImageView) view
                    .findViewById(R.id.iv_user_avatar);
            holder.tv_userName = (TextView) view
                    .findViewById(R.id.tv_notice_object_type);
            holder.tv_unregister = (TextView) view.findViewById(R.id.tv_unregister);
            holder.iv_choice = (ImageView) view.findViewById(R.id.iv_chose);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final UserBean user = list.get(position);
        // Status 1 and any unlisted value hide the label, while 6 and 2 show it, each with its own
        // text. Every branch sets visibility because recycled rows keep the previous row's state.
        if (user.status.intValue()==1){
            holder.tv_unregister.setVisibility(View.GONE);
        }else if (user.status.intValue()==6){
            holder.tv_unregister.setVisibility(View.VISIBLE);
            holder.tv_unregister.setText("已注销");
        }else if (user.status.intValue()==2){
            holder.tv_unregister.setVisibility(View.VISIBLE);
            holder.tv_unregister.setText("未激活");
        }else {
            holder.tv_unregister.setVisibility(View.GONE);
        }

        // Membership is checked first, so a group member shows the disabled icon even if the
        // choices map marks it selected.
        if (listGroupMemberId != null && listGroupMemberId.size()>0&&listGroupMemberId.contains(user.userId)){
            holder.iv_choice.setImageResource(com.zalralix.mylibrary.R.drawable.icon_choose_disabled);
        }else {
            // containsKey is checked before get, so a user without an entry falls to the default
            // icon instead of unboxing a null Boolean.
            if (SelectObserable.getInstance().getChoices().containsKey(user.userId)
                    && SelectObserable.getInstance().getChoices().get(user.userId)) {
                holder.iv_choice.setImageResource(com.zalralix.mylibrary.R.drawable.icon_choose_selected);
            } else {
                holder.iv_choice.setImageResource(com.zalralix.mylibrary.R.drawable.icon_choose_default);
            }
        }
        // The stored signature goes to the loader with the avatar URL, so the cached avatar is
        // reloaded when that stored value changes.
        String avataSign=sqLiteDBService.findGlideStrById(user.userId,1);
        GlideImageLoader.getInstance().LoadCircleImage(context, HttpUrls.getAvatarUrl(user.userId,0), holder.iv_header,avataSign,2);

        // A numeric keyword appends the phone number, giving "name(contactPhone)". Otherwise
        // defaultMark is appended only when it differs from the name and the host is not
        // ActAddSignedUser.
        if (StringUtils.isNumber(strKeyWord)) {
            holder.tv_userName.setText(user.getName() + "("+user.contactPhone+")");
        }else {
            if (user.getName().equals(user.defaultMark)){
                holder.tv_userName.setText(user.getName());
            }else if (context instanceof ActAddSignedUser){
                holder.tv_userName.setText(user.getName());
            }else {
                holder.tv_userName.setText(user.getName()+"("+user.defaultMark+")");
            }

        }

        // The listener is replaced on every bind, so on a recycled row it always refers to the
        // user currently shown.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listGroupMemberId != null && listGroupMemberId.size()>0&&listGroupMemberId.contains(user.userId)){

                }else {
                    // Only these two host types react to a click; in any other context a click
                    // does nothing.
                    if (context instanceof  LabelChoseUserActivity) {
                        SelectObserable.getInstance().notifySelectUser(user);
                    }else if (context instanceof ActAddSignedUser){
                        ((ActAddSignedUser)context).notifySearchUser(user);
                    }
                }
            }
        });
        return view;
    }

    class ViewHolder {
        private ImageView iv_header;
        private TextView tv_userName;
        private TextView tv_unregister;
        private ImageView iv_choice;

    }

    /**手机号必填*/
    private boolean showToast(UserBean user){
        // Shows a toast and returns true when the user has no contact phone; returns false
        // otherwise.
        if (TextUtils.isEmpty(user.contactPhone)){
            ToastUtils.showTextToast(context.getApplicationContext(),"该用户尚未绑定手机号!",true,60);
            return true;
        } else {
            return false;
        }
    }
}
