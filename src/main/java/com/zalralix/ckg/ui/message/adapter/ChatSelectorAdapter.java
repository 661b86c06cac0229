/*
 * Supplies a list of selectable chat targets, where each row shows a circular avatar, a name with
 * search matches highlighted, a group label and a three-state choose icon. Rows are built by the
 * inner ViewHolder, which is stored as the row view's tag so recycled views skip inflation. The
 * existing-member id list is fetched from BaseSelectedManager once in the constructor. The current
 * selection is asked of the same singleton on every getView call, so selection and keyword changes
 * only appear once the list redraws.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;

import java.util.List;

public class ChatSelectorAdapter extends BaseAdapter {

    private List<BaseSelectBean> lists;

    private SQLiteDBService sqLiteDBService;

    private Context context;

    /**
     * Ids of targets that are already members, prefixed "G" or "U" as built in isContainsMember. A
     * row whose key is in this list is drawn as disabled.
     */
    private List<String> listGroupMemberId;

    private String keyWord;
    /**
     * Resolved once from colorPrimary and reused for every keyword highlight.
     */
    private int keyColor;


    public ChatSelectorAdapter(Context context, List<BaseSelectBean> lists) {
        this.context = context;
        this.lists = lists;
        this.listGroupMemberId = BaseSelectedManager.getInstance().getMemberIds();
        this.sqLiteDBService = SQLiteDBService.getInstance();
        keyColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the view shows no rows rather than failing.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Only stores the keyword. A null or empty value turns highlighting off, and either way the
     * change shows only after the adapter is refreshed.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder(context);
            convertView = viewHolder.getRootView();
        } else {
            // A recycled row always carries its holder, because the ViewHolder constructor tags
            // its own root view.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BaseSelectBean data = lists.get(position);

        initIcon(data, viewHolder);

        if (!TextUtils.isEmpty(keyWord)) {
            // KeyWordUtil builds a span of the name with keyword matches coloured in keyColor.
            SpannableString spannableString = KeyWordUtil.matcherSearchTitle(keyColor, data.name, keyWord);
            viewHolder.tv_chat_name.setText(spannableString);
        } else {
            viewHolder.tv_chat_name.setText(data.name);
        }
        // Only null gets the fixed placeholder label; an empty group name is shown as it is.
        if (data.chatGroupName == null) {
            viewHolder.tv_chat_group_name.setText("暂无分组");
        } else {
            viewHolder.tv_chat_group_name.setText(data.chatGroupName);
        }
        // The membership check is made before the selection check, so a target that is already a
        // member shows the disabled icon even if it is also in the selected set.
        if (isContainsMember(data)) {
            viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
        } else if (BaseSelectedManager.getInstance().contains(data)) {
            viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_selected);
        } else {
            viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_default);
        }
        return convertView;
    }


    /**
     * Builds a prefixed key and does an exact string match. memberType 0 gives "G" plus userId,
     * and any other type gives "U", so memberType 1 with userId 42 is looked up as "U42". A null
     * or empty member list returns false at once.
     */
    public boolean isContainsMember(BaseSelectBean selectBean) {
        if (listGroupMemberId == null || listGroupMemberId.size() == 0) {
            return false;
        }
        String id = "";
        if (selectBean.memberType == 0) {
            id = "G" + selectBean.userId;
        } else {
            id = "U" + selectBean.userId;
        }

        return listGroupMemberId.contains(id);
    }

    /**
     * The avatar is loaded only for memberType 1 and 0, with a Glide string looked up from SQLite.
     * Note that the type arguments passed to findGlideStrById and getAvatarUrl are swapped between
     * the two branches. For any other type, a recycled row keeps the image from its earlier
     * binding.
     */
    private void initIcon(BaseSelectBean data, ViewHolder viewHolder) {
        if (data.memberType == 1) {
            String glideStr = sqLiteDBService.findGlideStrById(data.userId, 1);
            GlideImageLoader.getInstance().LoadCircleImage(context, HttpUrls.getAvatarUrl(data.userId, 0), viewHolder.iv_user_avatar, glideStr, 2);
        } else if (data.memberType == 0) {
            String glideStr = sqLiteDBService.findGlideStrById(data.userId, 0);
            GlideImageLoader.getInstance().LoadCircleImage(context, HttpUrls.getAvatarUrl(data.userId, 1), viewHolder.iv_user_avatar, glideStr, 1);
        }
    }


    /**
     * Inflates item_chat_selector once and tags the root with itself, so getView can recover the
     * holder from convertView.
     */
    private class ViewHolder {

        private View rootView;
        public ImageView iv_chose;
        public ImageView iv_user_avatar;
        public TextView tv_chat_name;
        public TextView tv_chat_group_name;

        public ViewHolder(Context context) {
            rootView = View.inflate(context, R.layout.item_chat_selector, null);
            rootView.setTag(this);
            iv_chose = (ImageView) rootView.findViewById(R.id.iv_chose);
            iv_user_avatar = (ImageView) rootView.findViewById(R.id.iv_user_avatar);
            tv_chat_name = (TextView) rootView.findViewById(R.id.tv_chat_name);
            tv_chat_group_name = (TextView) rootView.findViewById(R.id.tv_chat_group_name);
        }

        public View getRootView() {
            return rootView;
        }
    }
}
