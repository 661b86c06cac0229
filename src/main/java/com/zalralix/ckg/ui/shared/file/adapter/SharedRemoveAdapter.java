/*
 * Feeds a ListView with title rows and folder rows from SharedFolderAndFileBean, choosing each
 * layout by the bean's isTitleView as SharedFileAdapter does. Unlike that adapter, it draws each
 * data row from the folder fields only: name, file count and, for level 1, the owner line. It has
 * no selection mode, keyword highlight or click listener. A ViewHolder kept as each row's tag
 * saves repeated inflation and lookups.
 */
package com.zalralix.ckg.ui.shared.file.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.base.views.TransImageView;
import com.quadevo.common.bean.file.SharedFolderAndFileBean;
import com.zalralix.imlibrary.R;

import java.util.List;

public class SharedRemoveAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SharedFolderAndFileBean> mList;
    /**
     * Must cover both isTitleView values, 0 for data rows and 1 for title rows.
     */
    private int viewTypeCount = 2;
    private Context mContext;

    public SharedRemoveAdapter(Context mContext) {
        this.inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and redraws at once.
     */
    public void setDataList(List<SharedFolderAndFileBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        int size = 0;
        if (mList != null) {
            size = mList.size();
        }
        return size;
    }

    @Override
    public Object getItem(int i) {
        // Returns the bean at that index with no bounds check, so the position must be below
        // getCount.
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's isTitleView serves as the view type and must be 0 or 1.
        return mList.get(position).isTitleView;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // The type picks the layout for a new row; a recycled convertView of the same type brings
        // back its holder through the tag.
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder(type);
            convertView = viewHolder.getConvertView();
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SharedFolderAndFileBean folderBean = mList.get(position);
        if (type == 1) {
            //记录类型
            viewHolder.tv_file_type.setText(folderBean.belongName);
        } else {
            // Data rows always take the folder fields, because this adapter has no file branch.
            viewHolder.tvFileName.setText(folderBean.folderName);
            // For example, a fileCount of 5 reads 共5个文件.
            viewHolder.tvFileCount.setText("共" + folderBean.fileCount + "个文件");
            // Only level 1 folders show an owner line: belongType 1 uses the personal label, any
            // other value the company label, each followed by belongName.
            if (folderBean.level == 1) {
                viewHolder.tvFileRelegation.setVisibility(View.VISIBLE);
                if (folderBean.belongType == 1) {
                    viewHolder.tvFileRelegation.setText(mContext.getString(R.string.belong_person) + folderBean.belongName);
                } else {
                    viewHolder.tvFileRelegation.setText(mContext.getString(R.string.belong_company) + folderBean.belongName);
                }
            } else {
                viewHolder.tvFileRelegation.setVisibility(View.GONE);
            }
        }


        return convertView;
    }

    private class ViewHolder {
        private View convertView;
        private TextView tvFileCount;
        private TextView tvFileRelegation;
        private TextView tvFileName;
        private TextView tv_file_type;
        private TransImageView ivRight;

        private ViewHolder(int type) {
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.item_shared_file, null);
                    tvFileName = (TextView) convertView.findViewById(R.id.tv_file_name);
                    tvFileCount = (TextView) convertView.findViewById(R.id.tv_count);
                    tvFileRelegation = (TextView) convertView.findViewById(R.id.tv_relegation);
                    ivRight = (TransImageView) convertView.findViewById(R.id.trans_iv_right);
                    // The right-hand image is set to the arrow once per inflated row, because it
                    // does not change from bean to bean.
                    ivRight.setImageResource(R.drawable.icon_arrow_right);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.item_file_type, null);
                    tv_file_type = (TextView) convertView.findViewById(R.id.tv_file_type);
                    break;
            }
            // The tag lets getView get this holder back when ListView recycles the row.
            convertView.setTag(this);
        }

        public View getConvertView() {
            return convertView;
        }
    }

}
