/*
 * Backs a search-result list of members and organizations in a selection screen, binding each
 * BaseSelectBean in mList to one of two row layouts. getItemViewType splits rows into name-only
 * rows (viewType 1) and full member rows, and getView reuses a ViewHolder kept in each row's tag.
 * Full rows highlight the current keyword in the name or, failing that, in the user name, label or
 * phone. They set the choice icon from the exclusion list, the select-all flag and the shared
 * BaseSelectedManager. Tapping the icon hands the bean to the hosting BaseSelectGroupOrgActivity,
 * and the setters only change what the next bind draws.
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
import com.quadevo.utilslibrary.KeyWordUtil;
import com.zalralix.ckg.ui.selector.base.BaseSelectGroupOrgActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.imlibrary.R;

import java.util.List;

public class BaseGroupOrgSearchAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<BaseSelectBean> mList;
    private SQLiteDBService sqLiteDBService;
    private String keyWord;
    /**
     * Highlight color for matched keyword text, read once from the primary color at construction.
     */
    private int keyColor;
    /**
     * When true, every full row's choice icon is drawn disabled.
     */
    private boolean isSelectAll;
    /**
     * Starts at -1; when set to 20, rows show the raw name field instead of getName().
     */
    private int chose_type = -1;
    private List<String> notSelectMemberIds;//相互剔除，已选中的人

    public void setNotSelectMemberIds(List<String> notSelectMemberIds) {
        this.notSelectMemberIds = notSelectMemberIds;
    }

    public void setChose_type(int chose_type) {
        this.chose_type = chose_type;
    }

    public BaseGroupOrgSearchAdapter(Context context, List<BaseSelectBean> list) {
        this.mContext = context;
        mList = list;
        inflater = LayoutInflater.from(context);
        keyColor = ContextCompat.getColor(context, R.color.colorPrimary);
        sqLiteDBService = SQLiteDBService.getInstance();
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, matching the 0 and 1 returned by getItemViewType, so the ListView only
        // hands back a recycled row of the same kind.
        return 2;
    }

    public void setKeyWord(String keyWord) {
        // Stored upper-cased so setLocalView can compare it against upper-cased fields; the
        // argument must not be null. An empty keyword turns highlighting off in initView.
        this.keyWord = keyWord.toUpperCase();
    }

    @Override
    public int getCount() {
        // A null list gives an empty view instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    public int getItemViewType(int position) {
        // Only viewType 1 gets the name-only layout; any other value, such as 0 or 2, falls back
        // to the full member row.
        if (mList.get(position).viewType == 1) {
            return 1;
        } else {
            return 0;
        }
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view;
        // The variable count holds the view type, which picks both the layout and the bind path
        // below.
        int count = getItemViewType(position);
        if (convertView == null) {
            viewHolder = new ViewHolder(count);
            view = viewHolder.getConvertView();
        } else {
            view = convertView;
            // A recycled row comes from the same view type, so its tag is a holder built for the
            // matching layout.
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.initView(mList.get(position), count);
        return view;
    }

    private class ViewHolder {
        private View convertView;
        private ImageView iv_chose;
        private ImageView iv_user_avatar;
        private TextView tv_userName;
        private TextView tv_department;
        private TextView tv_unregister;
        private TextView tv_icon_name;
        private ImageView iv_arrow;

        /**
         * Inflates one of the two layouts and looks up only the views that layout has; a name-only
         * holder leaves every other view null. The holder stores itself in the row's tag for
         * getView to find on reuse.
         */
        public ViewHolder(int viewType) {
            switch (viewType) {
                case 1:
                    convertView = View.inflate(mContext, com.zalralix.mylibrary.R.layout.view_item_msg_search_adapter01, null);
                    tv_userName = (TextView) convertView.findViewById(com.zalralix.mylibrary.R.id.tv_name);
                    convertView.findViewById(com.zalralix.mylibrary.R.id.tv_search_could).setVisibility(View.GONE);
                    break;
                case 0:
                    convertView = inflater.inflate(R.layout.item_chose_user_info, null);
                    iv_chose = (ImageView) convertView.findViewById(R.id.iv_chose);
                    iv_user_avatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
                    tv_userName = (TextView) convertView.findViewById(R.id.tv_notice_object_type);
                    tv_department = (TextView) convertView.findViewById(R.id.tv_department);
                    tv_unregister = (TextView) convertView.findViewById(R.id.tv_unregister);
                    tv_icon_name = (TextView) convertView.findViewById(R.id.tv_icon_name);
                    iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                    break;
            }
            convertView.setTag(this);
        }

        public View getConvertView() {
            return convertView;
        }

        public void initView(final BaseSelectBean memberBean, int type) {
            // Name-only rows stop here, before any view their layout lacks is touched.
            if (type == 1) {
                tv_userName.setText(memberBean.name);
                return;
            }
            // Reset first because a recycled row may still show a status label from an earlier
            // member.
            tv_unregister.setVisibility(View.GONE);
            if (TextUtils.isEmpty(keyWord)) {
                if (chose_type == 20) {
                    tv_userName.setText(memberBean.name);
                } else {
                    tv_userName.setText(memberBean.getName());
                }
            } else {
                // A non-null spName is shown as given and takes precedence over keyword
                // highlighting.
                if (memberBean.spName != null) {
                    tv_userName.setText(memberBean.spName);
                } else {
                    if (chose_type == 20) {
                        tv_userName.setText(memberBean.name);
                        setLocalView(this, memberBean, memberBean.name);
                    } else {

                        // An empty name is set as it is, skipping setLocalView and its search of
                        // the other fields.
                        if (!TextUtils.isEmpty(memberBean.getName())) {
                            setLocalView(this, memberBean, memberBean.getName());
                        } else {
                            tv_userName.setText(memberBean.getName());
                        }
                    }
                }
            }
            // Runs after setLocalView, so whatever that wrote to the department line is replaced
            // by the source path when dirPath is set, or hidden when it is not.
            if (!TextUtils.isEmpty(memberBean.dirPath)) {
                tv_department.setText("来自：" + memberBean.dirPath);
                tv_department.setVisibility(View.VISIBLE);
            } else {
                tv_department.setVisibility(View.GONE);
            }
            // Member type 2 gets the company icon and no status label; other members get an avatar
            // loaded from their user id, with a value cached in the local database passed along.
            if (memberBean.getMemberType() == 2) {
                tv_unregister.setVisibility(View.GONE);
                iv_user_avatar.setImageResource(R.drawable.icon_org_company);
            } else {

                String url = sqLiteDBService.findGlideStrById(
                        memberBean.getUserId(), 1);
                GlideImageLoader.getInstance().LoadCircleImage(mContext,
                        HttpUrls.getAvatarUrl(memberBean.getUserId(), 0), iv_user_avatar, url, 2);
                // Status 1 shows no label; status 6 shows one text and any other value the other.
                if (memberBean.status != 1) {
                    if (memberBean.status == 6) {
                        tv_unregister.setText("已注销");
                    } else {
                        tv_unregister.setText("未激活");
                    }
                    tv_unregister.setVisibility(View.VISIBLE);
                } else {
                    tv_unregister.setVisibility(View.GONE);
                }
            }
            // The arrow reads the memberType field directly, while the icon choice above uses
            // getMemberType().
            if (memberBean.memberType == 2) {
                iv_arrow.setVisibility(View.VISIBLE);
            } else {
                iv_arrow.setVisibility(View.GONE);
            }

            // The disabled icon wins over the selected one: select-all or an id in the exclusion
            // list disables it, otherwise the shared BaseSelectedManager decides between selected
            // and default.
            if (isSelectAll || (notSelectMemberIds != null && notSelectMemberIds.size() > 0 && notSelectMemberIds.contains(memberBean.getId()))) {
                iv_chose.setImageResource(com.zalralix.mylibrary.R.drawable.icon_choose_disabled);
            } else if (BaseSelectedManager.getInstance().contains(memberBean)) {
                iv_chose.setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_chose.setImageResource(R.drawable.icon_choose_default);
            }
            // A new listener is set on each bind so a recycled row never acts on the bean it
            // showed before.
            iv_chose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ids in the exclusion list ignore the tap; any other tap reaches the host
                    // only when the context is a BaseSelectGroupOrgActivity, which gets delChose
                    // and then closeInputMethod.
                    if (notSelectMemberIds != null && notSelectMemberIds.size() > 0 && notSelectMemberIds.contains(memberBean.getId())) {
                        return;
                    }
                    if (mContext instanceof BaseSelectGroupOrgActivity) {
                        ((BaseSelectGroupOrgActivity) mContext).delChose(memberBean);
                        ((BaseSelectGroupOrgActivity) mContext).closeInputMethod();
                    }
                }
            });
        }
    }

    /**
     * If content holds keyWord ignoring case, the department line is hidden and content is shown
     * highlighted. Otherwise the plain name is shown and the department line gets the first of
     * user name, label and phone that holds the keyword, with a prefix. For keyword "AB", name
     * "Zed" and user name "abc", the name stays "Zed" and the second line is the user-name prefix
     * plus "abc", run through matcherSearchTitle.
     */
    private void setLocalView(ViewHolder viewHolder, BaseSelectBean memberBean, String content) {
        if (content.toUpperCase().contains(keyWord.toUpperCase())) {
            viewHolder.tv_department.setVisibility(View.GONE);
            SpannableString ss = KeyWordUtil.matcherSearchTitle(keyColor, content, keyWord);
            viewHolder.tv_userName.setText(ss);
        } else {
            viewHolder.tv_userName.setText(memberBean.getName());
            viewHolder.tv_department.setVisibility(View.VISIBLE);
            SpannableString ss;

            if (!TextUtils.isEmpty(memberBean.getUserName()) && memberBean.getUserName().toUpperCase().contains(keyWord))
                ss = KeyWordUtil.matcherSearchTitle(keyColor, "用户名: " + memberBean.getUserName(), keyWord);
            else if (!TextUtils.isEmpty(memberBean.userLabel) && memberBean.userLabel.toUpperCase().contains(keyWord))
                ss = KeyWordUtil.matcherSearchTitle(keyColor, "标签: " + memberBean.userLabel, keyWord);
            else if (!TextUtils.isEmpty(memberBean.phone) && memberBean.phone.contains(keyWord)) {
                // The phone is compared as stored, not upper-cased like the user name and label.
                ss = KeyWordUtil.matcherSearchTitle(keyColor, "电话号码: " + memberBean.phone, keyWord);
            } else
                ss = KeyWordUtil.matcherSearchTitle(keyColor, "", keyWord);
            viewHolder.tv_department.setText(ss);
        }
    }

    public void setSelectAll(boolean selectAll) {
        // Takes effect only when each row is bound again.
        isSelectAll = selectAll;
    }
}
