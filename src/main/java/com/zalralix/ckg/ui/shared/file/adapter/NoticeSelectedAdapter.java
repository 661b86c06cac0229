/*
 * Binds a mixed list of notice targets, choosing each row's layout from its userId: -1 is a
 * header, 0 an organisation row, and any other value a person. Each view type builds its own
 * ViewHolder, which inflates the layout for that type and looks up only the views it uses. Person
 * rows show a selection icon, an avatar loaded through the local database and the avatar URL, and
 * a hidden unregistered label. Organisation rows show a fixed department icon and a selection
 * icon, and header rows show only their name.
 */
package com.zalralix.ckg.ui.shared.file.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.file.ShareNoticeBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.zalralix.imlibrary.R;

import java.util.List;

public class NoticeSelectedAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference, so later changes by the caller show after notifyDataSetChanged.
     */
    private List<ShareNoticeBean> mList;
    /**
     * Must equal the number of values getItemViewType returns (0, 1 and 2), so ListView keeps a
     * separate recycle pool for each layout.
     */
    private int VIEW_TYPE = 3;


    public NoticeSelectedAdapter(Context context, List<ShareNoticeBean> mList) {
        this.mContext = context;
        this.mList = mList;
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
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        ShareNoticeBean shareNoticeBean = mList.get(position);
        // userId -1 marks a header row (type 2), 0 an organisation row (type 1), and any other
        // value a person (type 0).
        if (shareNoticeBean.userId == -1) {
            return 2;
        } else if (shareNoticeBean.userId == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        int type = getItemViewType(i);
        // Recycled views come from the pool for the same type, so the tag always holds a holder
        // built for this row's layout.
        if (view == null) {
            viewHolder = new ViewHolder(type);
            view = viewHolder.getConvertView();
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ShareNoticeBean shareNoticeBean = mList.get(i);
        // All three layouts contain tv_notice_object_type, so every row shows its name; header
        // rows get nothing else.
        viewHolder.tv_name.setText(shareNoticeBean.name);
        if (type == 0) {//人
            viewHolder.iv_chose.setVisibility(View.VISIBLE);
            initUserView(viewHolder, shareNoticeBean);
            // The numeric userId is turned into a string for the local lookup and the avatar URL.
            initPersonHedaView("" + shareNoticeBean.userId, viewHolder);
            // The unregistered label is hidden on every person row.
            viewHolder.tv_unregister.setVisibility(View.GONE);
        } else if (type == 1) {//文件夹
            viewHolder.iv_chose.setVisibility(View.VISIBLE);
            initDirView(viewHolder, shareNoticeBean);
        }
        return view;
    }

    /**
     * 初始化文件夹状态
     */
    private void initDirView(ViewHolder viewHolder, ShareNoticeBean dirBean) {
        // Sets the selected or default icon from is_check on every bind, because a recycled row
        // still carries the previous row's image.
        if (dirBean.is_check) {
            viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_selected);
        } else {
            viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_default);
        }
    }

    private class ViewHolder {
        private ImageView iv_department;
        private ImageView iv_user_avatar;
        private TextView tv_department;
        private TextView tv_name;
        /**
         * 选择状态
         */
        private ImageView iv_chose;
        /**
         * 未注册
         */
        private TextView tv_unregister;

        private View convertView;

        /**
         * Inflates the layout for the given type and looks up only the views that type uses; all
         * other fields stay null.
         */
        private ViewHolder(int type) {
            switch (type) {
                case 0://人
                    convertView = View.inflate(mContext, R.layout.item_chose_user_info, null);
                    iv_chose = convertView.findViewById(R.id.iv_chose);
                    iv_user_avatar = convertView.findViewById(R.id.iv_user_avatar);
                    tv_department = convertView.findViewById(R.id.tv_department);
                    tv_unregister = convertView.findViewById(R.id.tv_unregister);
                    break;
                case 1://组织
                    convertView = View.inflate(mContext, R.layout.item_company_info, null);
                    iv_department = convertView.findViewById(R.id.iv_department);
                    // The department icon is the same on every organisation row, so it is set once
                    // at inflation.
                    iv_department.setImageResource(R.drawable.icon_general_department);
                    iv_chose = convertView.findViewById(R.id.iv_chose);
                    break;
                case 2://抬头
                    convertView = View.inflate(mContext, R.layout.notice_object_type, null);
                    break;
                default:
                    break;
            }
            tv_name = convertView.findViewById(R.id.tv_notice_object_type);
            // Tagging the view with its holder lets getView get it back when the view is recycled.
            convertView.setTag(this);
        }

        public View getConvertView() {
            return convertView;
        }

    }

    private void initPersonHedaView(String userId, ViewHolder viewHolder) {
        SQLiteDBService sqLiteService = SQLiteDBService.getInstance();
        // A value stored locally for this user is passed along with the avatar URL to the
        // circle-image loader.
        String requestCode = sqLiteService.findGlideStrById(userId, 1);
        GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl(userId, 0), viewHolder.iv_user_avatar, requestCode, 2);
    }

    /**
     * 初始化人状态
     */
    private void initUserView(final ViewHolder viewHolder, final ShareNoticeBean memberBean) {
        // Same checked or default choice as initDirView, applied to person rows.
        if (memberBean.is_check) {
            viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_selected);
        } else {
            viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_default);
        }
    }
}
