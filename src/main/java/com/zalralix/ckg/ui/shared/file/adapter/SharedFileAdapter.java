/*
 * Feeds a ListView with a mixed list of section title rows, shared folders and shared files, all
 * held as SharedFolderAndFileBean. Each bean's isTitleView picks one of two row layouts. A
 * ViewHolder stored as the row's tag lets recycled rows skip inflation and view lookups. getView
 * fills title rows with belongName, then draws each data row as a file when fileName is non-empty
 * and as a folder otherwise, and applies the selection mode from setCurrentType. A keyword set by
 * setKeyWord is highlighted in names, and taps on a data row's ivRight go to the registered
 * OnViewClickLister.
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

import com.quadevo.base.loader.ImageLoadUtil;
import com.quadevo.common.bean.file.SharedFolderAndFileBean;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.quadevo.utilslibrary.TimeUtils;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.imlibrary.R;

import java.util.List;

public class SharedFileAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SharedFolderAndFileBean> mList;
    /**
     * Must match the number of values isTitleView can take, 0 for data rows and 1 for title rows,
     * because ListView requires getItemViewType to return values from 0 up to this count minus
     * one.
     */
    private int viewTypeCount = 2;
    private OnViewClickLister viewClickLister;
    /**
     * Search term to highlight in names; null or empty means names are shown as plain text.
     */
    private String keyWord;
    /**
     * Highlight color for the keyword, resolved once from colorPrimary in the constructor.
     */
    private int keyColor;
    /**
     * Bean type value that marks image files, whose thumbnail is loaded from url instead of
     * showing only a file-type icon.
     */
    private String imgType = "img";
    /**
     * Any value other than 1 or 2 acts as the normal mode, which shows ivRight and resets isCheck
     * on each bean that is drawn.
     */
    private int currentType = 0;//列表类型，当文件夹编辑或者文件选择的时候需要显示checkbox
    private Context mContext;

    public SharedFileAdapter(Context mContext) {
        this.inflater = LayoutInflater.from(mContext);
        this.keyColor = ContextCompat.getColor(mContext, R.color.colorPrimary);
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list appear only after
     * another notifyDataSetChanged.
     */
    public void setDataList(List<SharedFolderAndFileBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Only stores the term; rows pick it up when they are next bound, for example after
     * setDataList.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Only stores the mode without redrawing, so visible rows change when they are next bound.
     */
    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    @Override
    public int getCount() {
        // A null list, as before the first setDataList, counts as empty so the ListView draws no
        // rows.
        int size = 0;
        if (mList != null) {
            size = mList.size();
        }
        return size;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's isTitleView is used directly as the view type, so it has to be 0 or 1.
        return mList.get(position).isTitleView;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // The type decides which layout a new row inflates, and ListView only hands back a
        // convertView of the same type, so the tag read below is a holder whose fields match this
        // row.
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
            //判断是文件还是文件夹
            if (!TextUtil.isEmpty(folderBean.fileName)) {
                //文件
                initFileView(viewHolder, folderBean);
                // A recycled row may have shown a folder's owner line, so file rows hide it
                // explicitly.
                viewHolder.tvFileRelegation.setVisibility(View.GONE);
            } else {
                viewHolder.iv_icon.setImageResource(R.drawable.image_folder);
                // For example, a fileCount of 3 reads 共3个文件, meaning 3 files in total.
                viewHolder.tvFileCount.setText("共" + folderBean.fileCount + "个文件");
                setFolderOrFileName(viewHolder, folderBean.folderName);
                // Only level 1 folders show whom they belong to: belongType 1 uses the personal
                // label, any other value the company label, each followed by belongName.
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
            // 1: checkbox on every item, 2: checkbox only on files
            if (currentType == 1) {
                // Both selection modes hide ivRight so the check icon takes its place, and isCheck
                // picks the selected or default icon.
                viewHolder.ivRight.setVisibility(View.GONE);
                viewHolder.iv_file_check.setVisibility(View.VISIBLE);
                if (folderBean.isCheck) {
                    viewHolder.iv_file_check.setImageResource(R.drawable.icon_choose_selected);
                } else {
                    viewHolder.iv_file_check.setImageResource(R.drawable.icon_choose_default);
                }
            } else if (currentType == 2) {
                viewHolder.ivRight.setVisibility(View.GONE);
                if (!TextUtil.isEmpty(folderBean.fileName)) {
                    viewHolder.iv_file_check.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_file_check.setVisibility(View.GONE);
                }
                // In mode 2, folders still get a check icon set, but it stays hidden.
                if (folderBean.isCheck) {
                    viewHolder.iv_file_check.setImageResource(R.drawable.icon_choose_selected);
                } else {
                    viewHolder.iv_file_check.setImageResource(R.drawable.icon_choose_default);
                }
            } else {
                // The check flag is cleared on the bean itself, so leaving a selection mode drops
                // the selection of every row that gets drawn again.
                folderBean.isCheck = false;
                viewHolder.ivRight.setVisibility(View.VISIBLE);
                viewHolder.iv_file_check.setVisibility(View.GONE);
            }
            // The listener is replaced on each bind so it reports the position this row now shows,
            // not one from an earlier use of the view.
            viewHolder.ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewClickLister.doViewClick(position);
                }
            });
        }
        return convertView;
    }

    /**
     * Sets the icon, name and detail line of a file row. Image-type files load url as a rounded
     * image with the FileUtils type icon as default, and other files show that icon alone. Calling
     * equals on the constant sends a null bean type down the plain-icon path. The detail line
     * joins the formatted size, the creation time and updateUserName with " | ".
     */
    private void initFileView(ViewHolder viewHolder, SharedFolderAndFileBean folderBean) {
        if (imgType.equals(folderBean.type)) {
            ImageLoadUtil.getInstance().displayRoundImgWithDefault(folderBean.url, viewHolder.iv_icon, FileUtils.getFileResuress(folderBean.fileName));
        } else {
            viewHolder.iv_icon.setImageResource(FileUtils.getFileResuress(folderBean.fileName));
        }
        setFolderOrFileName(viewHolder, folderBean.fileName);
        viewHolder.tvFileCount.setText(TextUtil.getSizeSting(Long.valueOf(folderBean.size)) + " | " + TimeUtils.getTime(folderBean.createTime) + " | " + folderBean.updateUserName);
    }

    /**
     * Used by both file and folder rows. With a non-empty keyword, the name passes through
     * KeyWordUtil.matcherSearchTitle with keyColor to build a SpannableString; otherwise it is set
     * as plain text.
     */
    private void setFolderOrFileName(ViewHolder viewHolder, String folderName) {
        if (TextUtil.isEmpty(keyWord)) {
            viewHolder.tvFileName.setText(folderName);
        } else {
            SpannableString sp = KeyWordUtil.matcherSearchTitle(keyColor, folderName, keyWord);
            viewHolder.tvFileName.setText(sp);
        }
    }

    /**
     * Keeps one row's child views so they are looked up only once, when the row is inflated. Type
     * 0 fills the data-row fields and leaves tv_file_type null, and type 1 fills only
     * tv_file_type, so a type outside 0 and 1 must not reach the constructor. Storing itself as
     * the row's tag is how getView gets it back from a recycled convertView.
     */
    private class ViewHolder {
        private View convertView;
        private ImageView iv_icon;
        private ImageView iv_file_check;
        private TextView tvFileCount;
        private TextView tvFileRelegation;
        private TextView tvFileName;
        private TextView tv_file_type;
        private ImageView ivRight;

        private ViewHolder(int type) {
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.item_shared_file, null);
                    tvFileName = (TextView) convertView.findViewById(R.id.tv_file_name);
                    iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    iv_file_check = (ImageView) convertView.findViewById(R.id.iv_file_check);
                    tvFileCount = (TextView) convertView.findViewById(R.id.tv_count);
                    ivRight = (ImageView) convertView.findViewById(R.id.trans_iv_right);
                    tvFileRelegation = (TextView) convertView.findViewById(R.id.tv_relegation);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.item_file_type, null);
                    tv_file_type = (TextView) convertView.findViewById(R.id.tv_file_type);
                    break;
            }
            convertView.setTag(this);
        }

        public View getConvertView() {
            return convertView;
        }
    }

    /**
     * Must be set before any data row's ivRight is tapped, because the click handler calls it
     * directly.
     */
    public void setViewClickLister(OnViewClickLister viewClickLister) {
        this.viewClickLister = viewClickLister;
    }

    /**
     * Receives the list position of the tapped row, which also indexes the list passed to
     * setDataList.
     */
    public interface OnViewClickLister {
        void doViewClick(int position);
    }

}
