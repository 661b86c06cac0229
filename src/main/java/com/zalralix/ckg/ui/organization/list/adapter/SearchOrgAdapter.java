/*
 * Backs a ListView of search results made of DirBean entries and uses three row layouts, chosen
 * from each bean's type. Type 0 shows only a name. Type 1 shows a company with a circular avatar
 * and a verification badge. Types 2 and 3 share one layout that shows a company icon or a
 * department icon. getView asks getItemViewType for the layout, and the inner ViewHolder inflates
 * that layout, finds its views and tags itself onto the row so a recycled row can be bound again
 * without new lookups.
 */
package com.zalralix.ckg.ui.organization.list.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.organization.DirBean;
import com.zalralix.imlibrary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class SearchOrgAdapter extends BaseAdapter {

    private List<DirBean> list;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * This must cover every value getItemViewType returns for the data (0, 1 and 2).
     */
    private int VIEW_COUNT = 3;
    private DisplayImageOptions options;

    public SearchOrgAdapter(Context context, List<DirBean> list) {
        this.list = list;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        options = PicOptionsUtil.getOptions(R.drawable.default_group_icon);
    }

    @Override
    public int getCount() {
        // A null list is counted as empty, so the ListView asks for no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public int getViewTypeCount() {
        return VIEW_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Bean types 2 and 3 both map to view type 2, so they share a layout; other types are
        // returned unchanged, for example 1 stays 1.
        if(list.get(position).type == 2 || list.get(position).type == 3){//3是部门
            return 2;
        }
        return list.get(position).type;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;
        int type = getItemViewType(position);
        // A recycled view comes from a row with the same view type, so the ViewHolder in its tag
        // has the fields this type needs.
        if (view == null) {
            holder = new ViewHolder(type);
            view = holder.getConvertView();
        }else{
            holder = (ViewHolder) view.getTag();
        }

        DirBean infoBean = list.get(position);
        holder.tv_name.setText(infoBean.name);

        // A type 0 row binds only its name.
        if(type == 1){

            if(infoBean.is_verify == 2){
                holder.iv_verify.setImageResource(R.drawable.com_icon_cer_yet);
                holder.tv_verify.setText("已认证");
                holder.tv_verify.setTextColor(ContextCompat.getColor(mContext, R.color.text_verify));
            }else{
                holder.iv_verify.setImageResource(R.drawable.com_icon_cer_no);
                holder.tv_verify.setText("未认证");
                holder.tv_verify.setTextColor(ContextCompat.getColor(mContext, R.color.text_other_color));
            }

            // The circular avatar URL is built from dir_id with the argument 2.
            GlideImageLoader.getInstance().displayCircleImage(mContext,HttpUrls.getAvatarUrl(infoBean.dir_id,
                    2), holder.iv_icon_circle, 1);

        }else if(type == 2){
            // The original bean type picks the icon: 2 shows the company icon, and anything else
            // in this shared layout, which here is 3, shows the department icon.
            if(infoBean.type == 2){
                holder.iv_icon.setImageResource(R.drawable.icon_org_company);
            }else{
                holder.iv_icon.setImageResource(R.drawable.icon_general_department);
            }
        }

        return view;

    }

    /**
     * Finds only the views of its own layout; fields belonging to the other layouts stay null.
     */
    private class ViewHolder{

        private View convertView;
        private TextView tv_name;
        private ImageView iv_icon,iv_icon_circle,iv_verify;
        private TextView tv_verify;

        public ViewHolder(int type){
            switch (type){
                case 0:
                    // The type 0 layout has its tv_search_could view hidden once at inflation.
                    convertView = inflater.inflate(R.layout.view_item_msg_search_adapter01, null);
                    convertView.findViewById(R.id.tv_search_could).setVisibility(View.GONE);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.view_item_company, null);
                    iv_icon_circle = (ImageView) convertView.findViewById(R.id.iv_header);
                    iv_verify = (ImageView) convertView.findViewById(R.id.iv_verify);
                    tv_verify = (TextView) convertView.findViewById(R.id.tv_verify);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.item_search_department, null);
                    iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    break;
            }

            // Each of the three layouts must contain a view with id tv_name, since it is looked up
            // for every type.
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            // Tagging the row with this holder is what lets getView fetch the holder back from a
            // recycled view.
            convertView.setTag(this);
        }

        public View getConvertView(){
            return convertView;
        }

    }
}
