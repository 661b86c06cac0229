/*
 * Shows the names of a list of select beans in the company-info row layout, with the arrow hidden
 * on every row. When a search keyword is set, a name that contains it, ignoring case, is shown as
 * a span highlighted in the primary color, and other names are shown plain.
 */
package com.zalralix.ckg.ui.shared.file.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.imlibrary.R;

import java.util.List;

public class SelectRelegationAdapter extends BaseAdapter {

    private Context mContext;
    private List<BaseSelectBean> mList;
    private LayoutInflater inflater;
    private String choseDirId;
    private String keyWord;//搜索关键字
    /**
     * The primary color, read once in the constructor and used to highlight matches.
     */
    private int keyColor;


    public SelectRelegationAdapter(Context context, List<BaseSelectBean> mList) {
        this.mContext = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
        keyColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    public void setChoseDirId(String choseDirId) {
        this.choseDirId = choseDirId;
        notifyDataSetChanged();
    }

    public void setKeyWord(String keyWord) {
        // Stored upper-cased and without a redraw, so call notifyDataSetChanged after changing it.
        this.keyWord = keyWord.toUpperCase();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_company_info, null);
            viewHolder.iv_chose = view.findViewById(R.id.iv_chose);
            viewHolder.iv_arrow = view.findViewById(R.id.iv_arrow);
            viewHolder.tv_userName = view.findViewById(R.id.tv_notice_object_type);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        BaseSelectBean companyBean = mList.get(i);
        // Matching ignores case because both sides are upper-cased: a keyword "ab", stored as
        // "AB", matches the name "Lab", which is then highlighted in keyColor.
        if (!TextUtil.isEmpty(keyWord)) {
            if (companyBean.name.toUpperCase().contains(keyWord.toUpperCase())) {
                SpannableString spannableString = KeyWordUtil.matcherSearchTitle(keyColor, companyBean.name, keyWord);
                viewHolder.tv_userName.setText(spannableString);
            } else {
                viewHolder.tv_userName.setText(companyBean.name);
            }
        } else {
            viewHolder.tv_userName.setText(companyBean.name);
        }
        // The arrow is hidden on every row.
        viewHolder.iv_arrow.setVisibility(View.GONE);
        return view;
    }

    private class ViewHolder {
        private ImageView iv_chose;
        private TextView tv_userName;
        private ImageView iv_arrow;
    }
}
