/*
 * Binds organization and contacts-file entries from mList into rows that show an icon, the name
 * with the keyword highlighted, and, when organizations may be chosen, a choice icon. Rows are
 * reused through a ViewHolder kept in the view tag. The exclusion list is read once from
 * BaseSelectedManager at construction, and an entry whose dirId, prefixed with "O", is in that
 * list gets a disabled, unclickable choice icon. Other rows show selected or default from the same
 * manager, and a tap reports the bean and that state to the listener set by setViewClickLister.
 */
package com.zalralix.ckg.ui.selector.base.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.imlibrary.R;

import java.util.List;

public class BaseOrgAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<BaseSelectBean> mList;
    /**
     * When false, getView leaves the choice icon untouched, setting no image, visibility or
     * listener.
     */
    private boolean isChoseOrg;
    private int keyColor;
    private String keyWord;
    /**
     * Read once in the constructor; getView looks for "O" followed by a row's dirId in it.
     */
    private List<String> notSelectMemberIds;

    public BaseOrgAdapter(Context context, List<BaseSelectBean> list, boolean isChoseOrg) {
        this.mContext = context;
        mList = list;
        inflater = LayoutInflater.from(context);
        keyColor = ContextCompat.getColor(context, R.color.colorPrimary);
        this.isChoseOrg = isChoseOrg;
        notSelectMemberIds = BaseSelectedManager.getInstance().getMemberIds();
    }

    public void setKeyWord(String keyWord) {
        // Upper-cased on set; the argument must not be null, since toUpperCase is called on it.
        this.keyWord = keyWord.toUpperCase();
    }

    @Override
    public int getCount() {
        // mList must not be null here, unlike in the search adapter.
        return mList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // The holder is stored in the tag so later binds of this row skip the view lookups.
            view = inflater.inflate(R.layout.item_company_info, null);
            holder.iv_chose = (ImageView) view.findViewById(R.id.iv_chose);
            holder.iv_department = (ImageView) view.findViewById(R.id.iv_department);
            holder.tv_userName = (TextView) view.findViewById(R.id.tv_notice_object_type);
            holder.tv_department = (TextView) view.findViewById(R.id.tv_department);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        final BaseSelectBean memberBean = mList.get(position);
        // memberType 4 gets the contacts-file icon; every other type gets the company icon.
        if (memberBean.memberType == 4) holder.iv_department.setImageResource(R.drawable.icon_contacts_file);
        else holder.iv_department.setImageResource(R.drawable.icon_org_company);
        // When a keyword is set, a matching name is highlighted. Otherwise the name is written
        // as it is.
        if (!TextUtil.isEmpty(keyWord)) {
            // name must not be null when a keyword is set, since it is upper-cased for the
            // comparison; keyword "SAL" against name "Sales" matches and the name goes to
            // matcherSearchTitle.
            String name = memberBean.name;
            if (name.toUpperCase().contains(keyWord.toUpperCase())) {
                SpannableString ss = KeyWordUtil.matcherSearchTitle(keyColor, memberBean.name, keyWord);
                holder.tv_userName.setText(ss);
            } else {
                holder.tv_userName.setText(memberBean.name);
            }
        } else {
            holder.tv_userName.setText(memberBean.name);
        }

        if (isChoseOrg) {
            holder.iv_chose.setVisibility(View.VISIBLE);
            // The size check only cuts the lookup short; an entry of "O" plus the dirId, such as
            // "O12" for dirId 12, marks the organization as excluded.
            if (notSelectMemberIds.size() > 0 && notSelectMemberIds.contains("O" + memberBean.dirId)) {
                holder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
                // The listener a recycled view kept is cleared, and the icon is left non-clickable
                // as in a new row, so a tap reaches the row.
                holder.iv_chose.setOnClickListener(null);
                holder.iv_chose.setClickable(false);
            } else {
                // The selection state is captured at bind time and passed to doSelect, so it
                // reflects the row as last drawn, not the manager at tap time.
                final boolean contains = BaseSelectedManager.getInstance().contains(memberBean);
                if (contains) holder.iv_chose.setImageResource(R.drawable.icon_choose_selected);
                else holder.iv_chose.setImageResource(R.drawable.icon_choose_default);

                holder.iv_chose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // viewClickLister must be set before any tap reaches here.
                        viewClickLister.doSelect(memberBean, contains);
                    }
                });
            }
        }
        return view;
    }

    /**
     * Receives choice-icon taps; the adapter never changes the selection itself, only reports it.
     */
    private onViewClickLister viewClickLister;

    public void setViewClickLister(onViewClickLister viewClickLister) {
        this.viewClickLister = viewClickLister;
    }

    public interface onViewClickLister {
        /**
         * isChose is true when the bean was selected at the row's last bind.
         */
        public void doSelect(BaseSelectBean memberBean, boolean isChose);
    }

    private class ViewHolder {
        private ImageView iv_chose;
        private LinearLayout ll_content;
        private ImageView iv_department;
        private TextView tv_userName;
        private TextView tv_department;
    }
}
