/*
 * Binds a list of enterprise beans to list rows, each showing a circular avatar, a name and, in
 * one mode, an attention label and a header block. For each row, getView looks up a string in the
 * SQLite service by the enterprise uid and hands it, with the avatar URL, to the image loader. A
 * non-empty keyword makes the name render with its matches colored in the primary color.
 * setType(1) turns on the status label and shows the header above the first row only. Both setters
 * only store values, so rows already drawn change only when the list rebinds them.
 */
package com.zalralix.ckg.ui.host.contact.enterprise.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.enterprise.EnterpriseBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.imlibrary.R;

import java.util.List;

public class EnterpriseAdapter extends BaseAdapter {

    private Context mContext;
    private List<EnterpriseBean> mList;
    private LayoutInflater inflater;
    private SQLiteDBService sqLiteDBService;
    /**
     * 0 hides the attention label on every row; only 1 enables the status label and the first-row
     * header.
     */
    private int type = 0;
    private String keyWord;
    private int keyColor;

    public void setType(int type) {
        this.type = type;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public EnterpriseAdapter(Context mContext, List<EnterpriseBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.inflater = LayoutInflater.from(mContext);
        keyColor = ContextCompat.getColor(mContext, R.color.colorPrimary);
        sqLiteDBService = SQLiteDBService.getInstance();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A recycled row already carries its holder in its tag, so the views are looked up only
        // once per inflated row.
        if (view == null) {
            view = inflater.inflate(R.layout.item_enterprise, null);
            holder = new ViewHolder();
            holder.iv_login = (ImageView) view.findViewById(R.id.iv_login);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_attion = (TextView) view.findViewById(R.id.tv_attention);
            holder.rl_view_head = (RelativeLayout) view.findViewById(R.id.rl_view_head);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        EnterpriseBean bean = mList.get(i);
        String glideStr = sqLiteDBService.findGlideStrById(bean.getEnterpriseUid(), 1);
        GlideImageLoader.getInstance().LoadCircleImage(mContext,
                HttpUrls.getAvatarUrl(bean.getEnterpriseUid(),0), holder.iv_login,
                glideStr, 2);
        if (TextUtil.isEmpty(keyWord)) {
            holder.tv_name.setText(bean.getName());
        }else {
            SpannableString spannableString =
                    KeyWordUtil.matcherSearchTitle(keyColor, bean.getName(), keyWord);
            holder.tv_name.setText(spannableString);
        }
        if (type == 1){
            // Only a status of exactly "1" shows the label; a null, empty or any other value hides
            // it.
            if (!TextUtil.isEmpty(bean.getStatus()) && "1".equals(bean.getStatus())) {
                holder.tv_attion.setVisibility(View.VISIBLE);
            }else {
                holder.tv_attion.setVisibility(View.GONE);
            }
            // Recycled rows move between positions, so the header is hidden again on every row
            // except position 0.
            if (i == 0){
                holder.rl_view_head.setVisibility(View.VISIBLE);
            }else {
                holder.rl_view_head.setVisibility(View.GONE);
            }
        }else {
            holder.tv_attion.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder {
        private ImageView iv_login;
        private TextView tv_name;
        private TextView tv_attion;
        private RelativeLayout rl_view_head;
    }
}
