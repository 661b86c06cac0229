/*
 * Binds a list of FileGroupDataBean entries to a ListView as either section title rows or
 * folder/file rows, chosen for each item by its is_title value. Folder and file rows share one
 * layout and differ by whether storageId is empty. The mode, set through the constructor or
 * setAdapterState, decides whether a check icon or the trailing more button shows. Labels and
 * click handling depend on whether the hosting Context is ActGroupFile or ActGroupFileSearch, and
 * taps on the more button are handed back to that activity's clickMore with the row position.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.loader.ImageLoadUtil;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActGroupFile;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActGroupFileSearch;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.mylibrary.R;

import java.util.List;

public class GroupFileAdapter extends BaseAdapter {
    Context context;
    /**
     * The caller's list, kept by reference. A null list gives zero rows, but getItem and
     * getItemViewType index it directly.
     */
    List<FileGroupDataBean> dataBeans;
    private int type;//0:普通模式;1:编辑模式;2：自定义选中模式

    public GroupFileAdapter(Context context, List<FileGroupDataBean> dataBeans, int type) {
        this.context = context;
        this.dataBeans = dataBeans;
        this.type = type;
    }

    /**
     * Switches the display mode and redraws every visible row, since the check icon and more
     * button are set during binding from this value.
     */
    public void setAdapterState(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (dataBeans == null) {
            return 0;
        } else {
            return dataBeans.size();
        }
    }

    @Override
    public FileGroupDataBean getItem(int position) {
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types let ListView recycle title rows and file rows separately, so a convertView
     * handed to getView came from a ViewHolder of the same itemType.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * is_title is used as the view type, so it must be 0 (folder or file) or 1 (title). The
     * ViewHolder constructor inflates a layout only for these values.
     */
    @Override
    public int getItemViewType(int position) {
        return dataBeans.get(position).is_title;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int itemType = getItemViewType(position);
        // A recycled row carries its ViewHolder as a tag, which the ViewHolder constructor sets.
        if (convertView == null) {
            holder = new ViewHolder(itemType);
            convertView = holder.getView();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (itemType) {
            case 0:
                FileGroupDataBean dataBean = dataBeans.get(position);
                // An empty storageId marks a folder. The folder block is shown, the file block is
                // hidden, and the file count is written; for example, fileCount 5 gives 共5个文件. In
                // the search screen the count line is hidden instead.
                if (TextUtil.isEmpty(dataBean.storageId)) {
                    holder.rl_group_folder.setVisibility(View.VISIBLE);
                    holder.ll_group_file.setVisibility(View.GONE);
                    holder.iv_group_file_icon.setImageResource(R.drawable.image_folder);
                    holder.tv_group_folder.setText(dataBean.name);
                    if (context instanceof ActGroupFileSearch) {//显示'搜索'
                        holder.tv_folder_number.setVisibility(View.GONE);
                    } else {
                        holder.tv_folder_number.setText("共" + dataBean.fileCount + "个文件");
                    }
                    holder.iv_downloaded.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(dataBean.filePath)) {//当前文件路径是否为空
                        holder.iv_downloaded.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_downloaded.setVisibility(View.GONE);
                    }
                    holder.rl_group_folder.setVisibility(View.GONE);
                    holder.ll_group_file.setVisibility(View.VISIBLE);
                    // Images get a thumbnail loaded from the first entry returned by
                    // StringUtils.resetUrl for a 100 by 100 size, with the name-based file icon as
                    // the default. Other types show that icon directly.
                    if (dataBean.type.equals("img")) {
                        String[] url = StringUtils.resetUrl(dataBean.url, 100, 100, false);
                        ImageLoadUtil.getInstance().displayRoundImgWithDefault(url[0], holder.iv_group_file_icon, FileUtils.getFileResuress(dataBean.name));
                    } else {
                        holder.iv_group_file_icon.setImageResource(FileUtils.getFileResuress(dataBeans.get(position).name));
                    }
                    // The size text that follows ends with a 来自 separator so the user name set
                    // below comes after it. The search screen drops the separator when its own
                    // type is not 0.
                    holder.tv_date.setText(" | " + TimeUtils.getData(dataBean.created));
                    if (context instanceof ActGroupFileSearch) {//显示'搜索'，显示来自哪一个模块
                        if (((ActGroupFileSearch) context).type == 0) {
                            holder.tv_file_size.setText(TextUtil.getSizeSting(dataBean.size) + " | 来自");
                        } else {
                            holder.tv_file_size.setText(TextUtil.getSizeSting(dataBean.size));
                        }
                    } else if (context instanceof ActGroupFile) {
                        holder.tv_file_size.setText(TextUtil.getSizeSting(dataBean.size) + " 来自");
                    }
                    holder.tv_user_name.setText(dataBean.userName);
                    holder.tv_file_name.setText(dataBean.name);
                }
                // Mode 1 shows the check box from each bean's isCheck and hides the more button;
                // modes 0 and 2 do the reverse. Every branch sets both views because a recycled
                // row may have been bound in another mode.
                switch (type) {
                    case 0:
                        holder.rl_file_select.setVisibility(View.GONE);
                        holder.trans_iv_right.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        holder.trans_iv_right.setVisibility(View.GONE);
                        holder.rl_file_select.setVisibility(View.VISIBLE);
                        if (dataBean.isCheck) {
                            holder.iv_file_check.setImageResource(R.drawable.icon_choose_selected);
                        } else {
                            holder.iv_file_check.setImageResource(R.drawable.icon_choose_default);
                        }
                        break;
                    case 2:
                        holder.rl_file_select.setVisibility(View.GONE);
                        holder.trans_iv_right.setVisibility(View.VISIBLE);
                        break;
                }
                // A new listener is set on each bind so a recycled row reports its current
                // position. The host activity's clickMore receives that position, and any other
                // host does nothing.
                holder.trans_iv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (GroupFileAdapter.this.context instanceof ActGroupFile) {
                            ((ActGroupFile) GroupFileAdapter.this.context).clickMore(position);

                        } else if (GroupFileAdapter.this.context instanceof ActGroupFileSearch) {
                            ((ActGroupFileSearch) GroupFileAdapter.this.context).clickMore(position);
                        }
                    }
                });
                break;
            case 1:
                // Title rows only show the bean's name.
                holder.tv_file_type.setText(dataBeans.get(position).name);
                break;
        }
        return convertView;
    }

    public class ViewHolder {
        View view;
        TextView tv_file_type;
        public ImageView iv_group_file_icon;
        TextView tv_user_name;
        TextView tv_date;
        TextView tv_file_size;
        TextView tv_file_name;
        public ImageView iv_file_check;
        TextView tv_group_folder;
        TextView tv_folder_number;
        LinearLayout ll_group_file;
        RelativeLayout rl_group_folder;
        RelativeLayout rl_file_select;
        public ImageView iv_downloaded;
        public ImageView trans_iv_right;

        /**
         * Inflates item_group_file for view type 0 or item_file_type for type 1 and looks up only
         * that layout's views. The holder then stores itself as the view's tag for reuse.
         */
        public ViewHolder(int itemType) {
            switch (itemType) {
                case 0:
                    view = View.inflate(context, R.layout.item_group_file, null);
                    iv_group_file_icon = (ImageView) view.findViewById(R.id.iv_group_file_icon);
                    tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
                    tv_date = (TextView) view.findViewById(R.id.tv_date);
                    tv_file_size = (TextView) view.findViewById(R.id.tv_file_size);
                    tv_file_name = (TextView) view.findViewById(R.id.tv_file_name);
                    rl_file_select = (RelativeLayout) view.findViewById(R.id.rl_file_select);
                    tv_group_folder = (TextView) view.findViewById(R.id.tv_group_folder);
                    tv_folder_number = (TextView) view.findViewById(R.id.tv_folder_number);
                    ll_group_file = (LinearLayout) view.findViewById(R.id.ll_group_file);
                    rl_group_folder = (RelativeLayout) view.findViewById(R.id.rl_group_folder);
                    iv_downloaded = (ImageView) view.findViewById(R.id.iv_downloaded);
                    iv_file_check = (ImageView) view.findViewById(R.id.iv_file_check);
                    trans_iv_right = (ImageView) view.findViewById(R.id.trans_iv_right);
                    break;
                case 1:
                    view = View.inflate(context, R.layout.item_file_type, null);
                    tv_file_type = (TextView) view.findViewById(R.id.tv_file_type);
                    break;
            }
            view.setTag(this);
        }

        public View getView() {
            return view;
        }

    }
}
