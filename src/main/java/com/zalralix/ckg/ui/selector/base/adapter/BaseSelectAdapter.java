/*
 * Fills a ListView for a member picker with two kinds of BaseSelectBean rows: a plain header row
 * (viewType 1) and a member row (every other value). A member row shows a name, highlighted
 * against the search keyword when one is set, and a secondary line holding either the matched
 * field or a source path. It also shows an avatar or a one-letter badge with a status label, and a
 * choice icon whose state comes from the shared BaseSelectedManager singleton. The setters only
 * store mode flags, which initView reads on every bind, so a change shows once the list rebinds
 * its rows.
 */
package com.zalralix.ckg.ui.selector.base.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverManager;
import com.zalralix.imlibrary.R;

import java.util.List;

public class BaseSelectAdapter extends BaseAdapter {
    private Context mContext;
    private List<BaseSelectBean> mList;
    private LayoutInflater inflater;
    private boolean isVisibilityArrow;//是否显示三角形
    /**
     * Starts at -1, which matches none of the 13, 19, 20 or 32 checks in initView, so rows get the
     * default name and choice-icon handling until a type is set.
     */
    private int chose_type = -1;
    private int adapterType;
    private boolean isPersonWorkSelect;
    private String keyWord;
    private int keyColor;
    private SQLiteDBService sqLiteDBService;
    /**
     * Ids compared against memberBean.getId(); a matching row gets the disabled choice icon, and a
     * null or empty list disables none.
     */
    private List<String> notSelectMemberIds;
    /**
     * While true, the chose_type 32 branch shows every choice icon as disabled and ignores taps on
     * it.
     */
    private boolean isSelectAll;
    private boolean isPhoneContacts = false;//是否是通讯录

    public BaseSelectAdapter(Context context, List<BaseSelectBean> list) {
        this.mContext = context;
        mList = list;
        inflater = LayoutInflater.from(context);
        keyColor = ContextCompat.getColor(context, R.color.colorPrimary);
        sqLiteDBService = SQLiteDBService.getInstance();
    }

    public void setPersonWorkSelect(boolean isPersonWorkSelect) {
        this.isPersonWorkSelect = isPersonWorkSelect;
    }

    public void setNotSelectMemberIds(List<String> notSelectMemberIds) {
        this.notSelectMemberIds = notSelectMemberIds;
    }

    public void setChose_type(int chose_type) {
        this.chose_type = chose_type;
    }

    public void setKeyWord(String keyWord) {
        // Stored upper-cased so setLocalView can compare it with upper-cased fields; an empty
        // keyword turns off all matching in initView.
        this.keyWord = keyWord.toUpperCase();
    }

    public void setPhoneContacts(boolean phoneContacts) {
        isPhoneContacts = phoneContacts;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return null == mList ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two view types, ListView only passes getView a convertView built for the same type,
        // so the holder read from its tag fits the layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only a bean viewType of exactly 1 makes a header row; 0, unset or any other value maps
        // to the member row.
        BaseSelectBean selectUserInfo = mList.get(position);
        int viewType;
        if (selectUserInfo.viewType == 1) {
            viewType = 1;
        } else {
            viewType = 0;
        }
        return viewType;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int viewType = getItemViewType(position);
        View view;
        // A new row builds a holder, which inflates the layout for its type and tags the view with
        // itself; a recycled row reuses the tagged holder.
        if (convertView == null) {
            holder = new ViewHolder(viewType);
            view = holder.getConvertView();
        }else{
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind rewrites the row, because a recycled view still carries the previous row's
        // text, visibility and click listener.
        holder.initView(mList.get(position),viewType);
        return view;
    }

    /**
     * Holds one row's views; for header rows only tv_userName is assigned and the others stay
     * null.
     */
    private class ViewHolder{
        private TextView tv_userName;
        private TextView tv_department;
        private TextView tv_unregister;
        private TextView tv_icon_name;//未激活的人,头像取名字显示的txt
        private ImageView iv_arrow,iv_chose,iv_user_avatar;
        private View convertView;

        public ViewHolder(int viewType) {
            switch (viewType){
                case 1://搜索的时候展示的头部
                    // Header rows use the search-header layout with its secondary text hidden.
                    convertView = View.inflate(mContext, com.zalralix.mylibrary.R.layout.view_item_msg_search_adapter01, null);
                    tv_userName = convertView.findViewById(com.zalralix.mylibrary.R.id.tv_name);
                    View tvSearchContent = convertView.findViewById(com.zalralix.mylibrary.R.id.tv_search_could);
                    tvSearchContent.setVisibility(View.GONE);
                    break;
                case 0:
                    convertView = inflater.inflate(R.layout.item_chose_user_info, null);
                    iv_chose = convertView.findViewById(R.id.iv_chose);
                    iv_user_avatar = convertView.findViewById(R.id.iv_user_avatar);
                    tv_userName = convertView.findViewById(R.id.tv_notice_object_type);
                    tv_department = convertView.findViewById(R.id.tv_department);
                    tv_unregister = convertView.findViewById(R.id.tv_unregister);
                    tv_icon_name = convertView.findViewById(R.id.tv_icon_name);
                    iv_arrow = convertView.findViewById(R.id.iv_arrow);
                    break;
            }
            // getView reads this tag back when the row is recycled.
            convertView.setTag(this);

        }

        public View getConvertView() {
            return convertView;
        }

        public void initView(final BaseSelectBean memberBean, final int viewType) {
            // Header rows return here, before any member-only view, which is null for this type,
            // is touched.
            if (viewType == 1) {
                tv_userName.setText(memberBean.name);
                return;
            }
            // Reset first so a recycled row drops its old label; the avatar branches below show it
            // again where needed.
            tv_unregister.setVisibility(View.GONE);
            boolean hintShown = false;

            // With no keyword, the name is shown plain, from the name field when chose_type is 20
            // and from getName() otherwise.
            if (TextUtils.isEmpty(keyWord)) {
                if (chose_type == 20){
                    tv_userName.setText(memberBean.name);
                }else{
                    tv_userName.setText(memberBean.getName());
                }
            } else {
                // A prepared spName is shown as it is and skips keyword matching, so hintShown
                // stays false.
                if (memberBean.spName != null) {
                    tv_userName.setText(memberBean.spName);
                } else {
                    if (chose_type == 20) {
                        tv_userName.setText(memberBean.name);
                        setLocalView(this, memberBean, memberBean.name);
                        // True only when setLocalView found the keyword in another field and left
                        // tv_department visible with text; an empty hint counts as false.
                        hintShown = tv_department.getVisibility() == View.VISIBLE && tv_department.getText().length() > 0;
                    } else {
                        if (!TextUtils.isEmpty(memberBean.getName())) {
                            setLocalView(this, memberBean, memberBean.getName());
                            hintShown = tv_department.getVisibility() == View.VISIBLE && tv_department.getText().length() > 0;
                        } else {
                            tv_userName.setText(memberBean.getName());
                        }
                    }
                }
            }
            // This runs after setLocalView and keeps its matched-field hint; otherwise it decides
            // tv_department's final text and visibility.
            if (hintShown) {
                tv_department.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(memberBean.dirPath)) {
                tv_department.setText("来自：" + memberBean.dirPath);
                tv_department.setVisibility(View.VISIBLE);
            }else {
                tv_department.setVisibility(View.GONE);
            }
            // memberType 0 shows a group avatar keyed by groupId, passing the string cached in the
            // local database along with the URL.
            if (memberBean.getMemberType() == 0) {
                String star_Base64 = sqLiteDBService.findGlideStrById(memberBean.groupId, 0);
                GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl(memberBean.groupId, 1), iv_user_avatar, star_Base64, 2);
            } else if (adapterType == 1) {
                tv_unregister.setVisibility(View.GONE);
                iv_user_avatar.setVisibility(View.GONE);
                tv_icon_name.setVisibility(View.GONE);
            } else {
                if (isPhoneContacts) {
                    // In contacts mode, a member whose status is not 1 gets a one-letter badge in
                    // place of the avatar image.
                    if (memberBean.status != 1) {
                        // A contact without mark, default mark or name has a null name here.
                        String text = memberBean.getName() == null ? "" : memberBean.getName();
                        // An empty getName() shows no initial, because substring(0, 1) throws on an
                        // empty string.
                        String icon_name = TextUtils.isEmpty(text) ? "" : text.substring(0, 1);
                        tv_icon_name.setText(icon_name);

                        // pick a background from the byte sum of the name
                        byte[] nameBytes = text.getBytes();
                        int i = 0;
                        for (int j = 0; j < nameBytes.length; j++) {
                            i += nameBytes[j];
                        }
                        // Example: "AB" gives 65 + 66 = 131 and 131 % 9 = 5. Bytes are signed, so
                        // a non-ASCII name can sum negative; % keeps the sign and abs folds the
                        // result into 0..8, and the same name always gets the same background.
                        i = Math.abs(i % 9);
                        tv_icon_name.setBackgroundResource(FileUtils.getRandomImage(i));

                        // Status 6 shows 已注销, and any other status except 1 shows 未激活.
                        if (memberBean.status == 6){
                            tv_unregister.setText("已注销");
                        }else {
                            tv_unregister.setText("未激活");
                        }
                        tv_unregister.setVisibility(View.VISIBLE);
                        tv_icon_name.setVisibility(View.VISIBLE);
                        iv_user_avatar.setVisibility(View.GONE);

                    } else {
                        // Status 1 shows the real avatar loaded by user id, with the badge and
                        // label hidden.
                        tv_unregister.setVisibility(View.GONE);
                        tv_icon_name.setVisibility(View.GONE);
                        iv_user_avatar.setVisibility(View.VISIBLE);
                        String star_Base64 = sqLiteDBService.findGlideStrById(memberBean.getUserId(), 1);
                        GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl(memberBean.getUserId(), 0), iv_user_avatar, star_Base64, 2);
                    }

                } else {
                    // Outside contacts mode the avatar image always loads, and a status other than
                    // 1 adds the label beside it.
                    String star_Base64 = sqLiteDBService.findGlideStrById(memberBean.getUserId(), 1);
                    GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl(memberBean.getUserId(), 0), iv_user_avatar, star_Base64, 2);

                    if (memberBean.status != 1) {
                        if (memberBean.status == 6){
                            tv_unregister.setText("已注销");
                        }else {
                            tv_unregister.setText("未激活");
                        }
                        tv_unregister.setVisibility(View.VISIBLE);
                    } else {
                        tv_unregister.setVisibility(View.GONE);
                    }
                }
            }
            // Types 19 and 13 hide the choice icon and set no listener.
            if (chose_type == 19 || chose_type == 13) {
                iv_chose.setVisibility(View.GONE);
            } else if (chose_type == 32) {
                if (isVisibilityArrow) {
                    iv_arrow.setVisibility(View.VISIBLE);
                }
                iv_chose.setVisibility(View.VISIBLE);
                // Set on each bind so the listener captures this row's bean. A tap toggles the
                // bean in BaseSelectedManager, calls getSelectNoMembers, then notifies the
                // ObserverManager observers.
                iv_chose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isSelectAll) {
                            return;
                        }
                        BaseSelectedManager.getInstance().addOrRemove(memberBean);
                        BaseSelectedManager.getInstance().getSelectNoMembers();
                        ObserverManager.getInstance().notifyObserver();
                    }
                });
                // Icon priority: select-all shows disabled, then an excluded id shows disabled,
                // then a bean in BaseSelectedManager shows selected, else default.
                if (isSelectAll) {
                    iv_chose.setImageResource(com.zalralix.mylibrary.R.drawable.icon_choose_disabled);
                } else {
                    if (null != notSelectMemberIds && notSelectMemberIds.size() > 0 && notSelectMemberIds.contains(memberBean.getId())) {
                        iv_chose.setImageResource(com.zalralix.mylibrary.R.drawable.icon_choose_disabled);
                    } else {
                        if (BaseSelectedManager.getInstance().contains(memberBean)) {
                            iv_chose.setImageResource(R.drawable.icon_choose_selected);
                        } else {
                            iv_chose.setImageResource(R.drawable.icon_choose_default);
                        }
                    }
                }
            } else {
                // Every other type uses the same priority without the select-all check, and no
                // click listener is set here.
                if (isVisibilityArrow) {
                    iv_arrow.setVisibility(View.VISIBLE);
                }
                if (null != notSelectMemberIds && notSelectMemberIds.size() > 0 && notSelectMemberIds.contains(memberBean.getId())) {
                    iv_chose.setImageResource(com.zalralix.mylibrary.R.drawable.icon_choose_disabled);
                } else {
                    if (BaseSelectedManager.getInstance().contains(memberBean)) {
                        iv_chose.setImageResource(R.drawable.icon_choose_selected);
                    } else {
                        iv_chose.setImageResource(R.drawable.icon_choose_default);
                    }
                }
            }

        }
    }

    /**
     * When obj contains the keyword, ignoring case, this highlights it in the name and hides
     * tv_department. Otherwise it shows the plain name and fills tv_department from the first
     * field holding the keyword, checked as user name, then label, then phone, with the field's
     * title in front. Example: keyword "55" on a name without it and phone "5566" gives the hint
     * "电话号码: 5566" with 55 highlighted; if no field matches, the hint is empty.
     */
    private void setLocalView(ViewHolder viewHolder, BaseSelectBean memberBean, String obj) {
        if (obj.toUpperCase().contains(keyWord.toUpperCase())) {
            viewHolder.tv_department.setVisibility(View.GONE);
            SpannableString ss = KeyWordUtil.matcherSearchTitle(keyColor, obj, keyWord);
            viewHolder.tv_userName.setText(ss);
        } else {
            viewHolder.tv_userName.setText(memberBean.getName());
            viewHolder.tv_department.setVisibility(View.VISIBLE);
            String str;
            // User name and label are upper-cased before matching; the phone is matched as it is,
            // since the keyword is already upper case.
            if (!TextUtils.isEmpty(memberBean.getUserName()) && memberBean.getUserName().toUpperCase().contains(keyWord)) {
                str = "用户名: " + memberBean.getUserName();
            } else if (!TextUtils.isEmpty(memberBean.userLabel) && memberBean.userLabel.toUpperCase().contains(keyWord)) {
                str = "标签: " + memberBean.userLabel;
            } else if (!TextUtils.isEmpty(memberBean.phone) && memberBean.phone.contains(keyWord)) {
                str = "电话号码: " + memberBean.phone;
            } else {
                str = "";
            }
            // An empty str still goes through matcherSearchTitle, and initView then treats the
            // empty text as no hint.
            SpannableString ss = KeyWordUtil.matcherSearchTitle(keyColor, str, keyWord);
            viewHolder.tv_department.setText(ss);
        }
    }

    public void setSelectAll(boolean selectAll) {
        // Read only in the chose_type 32 branch of initView, both for the icon and in the click
        // listener.
        isSelectAll = selectAll;
    }

    public void setVisibilityArrow(boolean visibilityArrow) {
        // Read by the chose_type 32 and default branches of initView, which show iv_arrow when
        // this is true.
        isVisibilityArrow = visibilityArrow;
    }

    public void setAdapterType(int adapterType) {
        // A value of 1 hides the avatar, badge and label for rows whose memberType is not 0.
        this.adapterType = adapterType;
    }
}
