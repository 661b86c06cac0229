/*
 * Drives a RecyclerView with the same mix of title rows, shared folders and shared files that
 * SharedFileAdapter gives a ListView, using SharedFileTitleHolder and SharedFileDataHolder. Each
 * bean's isTitleView selects the holder in onCreateViewHolder. onBindViewHolder dispatches on the
 * holder class to initTile or initData. Data rows show a file or a folder, the keyword highlight
 * and the selection mode from setCurrentType, and they report taps on ivRight and on the whole row
 * to two separate listeners.
 */
package com.zalralix.ckg.ui.shared.file.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.base.loader.ImageLoadUtil;
import com.quadevo.common.bean.file.SharedFolderAndFileBean;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.quadevo.utilslibrary.TimeUtils;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.imlibrary.R;

import java.util.List;

public class SharedFileRcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SharedFolderAndFileBean> mList;
    private OnViewClickLister viewClickLister;
    /**
     * Called for taps anywhere on a data row, while viewClickLister only hears taps on ivRight.
     */
    private OnViewItemClickLister viewItemClickLister;

    private String keyWord;
    private int keyColor;
    private String imgType = "img";
    private int currentType = 0;//列表类型，当文件夹编辑或者文件选择的时候需要显示checkbox
    private Context mContext;

    public SharedFileRcAdapter(Context mContext) {
        this.mContext = mContext;
        this.keyColor = ContextCompat.getColor(mContext, R.color.colorPrimary);
    }

    public void setDataList(List<SharedFolderAndFileBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list reference, so edits through it change the rows and need a
     * notify call before they show.
     */
    public List<SharedFolderAndFileBean> getmList() {
        return mList;
    }



    @Override
    public int getItemViewType(int position) {
        // A value of 0 gives a data row and any other value a title row in onCreateViewHolder.
        return mList.get(position).isTitleView;
    }

    @Override
    public long getItemId(int position) {
        // Delegates to RecyclerView's default, which returns NO_ID.
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0){
            // Inflating against parent without attaching gives the row the parent's layout params,
            // and RecyclerView attaches the row itself.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_shared_file,parent,false);
            holder = new SharedFileDataHolder(view);
        }else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_file_type,parent,false);
            holder = new SharedFileTitleHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatch goes by holder class, which onCreateViewHolder chose from the view type, so
        // each row is filled by the method that matches its fields.
        if (holder instanceof SharedFileTitleHolder){
            initTile((SharedFileTitleHolder) holder,position);
        }else if (holder instanceof SharedFileDataHolder){
            initData((SharedFileDataHolder) holder,position);
        }
    }

    /**
     * Holders are reused for different beans, so each branch sets the text and visibility of every
     * view it touches, and no state from an earlier bean stays visible.
     */
    private void initData(SharedFileDataHolder holder, final int position) {
        SharedFolderAndFileBean folderBean = mList.get(position);
        // A non-empty fileName marks a file, and otherwise the bean is drawn as a folder.
        if (!TextUtil.isEmpty(folderBean.fileName)) {
            //文件
            initFileView(holder, folderBean);
            holder.tvFileRelegation.setVisibility(View.GONE);
        } else {
            holder.iv_icon.setImageResource(R.drawable.image_folder);
            // For example, a fileCount of 12 reads 共12个文件.
            holder.tvFileCount.setText("共" + folderBean.fileCount + "个文件");
            setFolderOrFileName(holder, folderBean.folderName);
            if (folderBean.level == 1) {
                holder.tvFileRelegation.setVisibility(View.GONE);
                if (folderBean.belongType == 1) {
                    holder.tvFileRelegation.setText(mContext.getString(R.string.belong_person) + folderBean.belongName);
                } else {
                    holder.tvFileRelegation.setText(mContext.getString(R.string.belong_company) + folderBean.belongName);
                }
            } else {
                holder.tvFileRelegation.setVisibility(View.GONE);
            }
        }

        // 1: checkbox on every item, 2: checkbox only on files
        if (currentType == 1) {
            // Both selection modes hide ivRight so the check icon takes its place, and isCheck
            // picks which icon is shown.
            holder.ivRight.setVisibility(View.GONE);
            holder.iv_file_check.setVisibility(View.VISIBLE);
            if (folderBean.isCheck) {
                holder.iv_file_check.setImageResource(R.drawable.icon_choose_selected);
            } else {
                holder.iv_file_check.setImageResource(R.drawable.icon_choose_default);
            }
        } else if (currentType == 2) {
            holder.ivRight.setVisibility(View.GONE);
            if (!TextUtil.isEmpty(folderBean.fileName)) {
                holder.iv_file_check.setVisibility(View.VISIBLE);
            } else {
                holder.iv_file_check.setVisibility(View.GONE);
            }
            if (folderBean.isCheck) {
                holder.iv_file_check.setImageResource(R.drawable.icon_choose_selected);
            } else {
                holder.iv_file_check.setImageResource(R.drawable.icon_choose_default);
            }
        } else {
            // Clears the selection on the bean itself when no selection mode is active.
            folderBean.isCheck = false;
            holder.ivRight.setVisibility(View.VISIBLE);
            holder.iv_file_check.setVisibility(View.GONE);
        }
        // Both listeners are rebound on each bind so they carry the position this holder is now
        // showing.
        holder.ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewClickLister.doViewClick(position);
            }
        });

        // Whole-row taps go to viewItemClickLister; title rows get no such listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewItemClickLister.doViewItemClick(position);
            }
        });
    }

    /**
     * Stores the term without refreshing, unlike setCurrentType, so the highlight changes only on
     * the next bind.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Refreshes all rows right away, so switching modes shows or hides check icons at once.
     */
    public void setCurrentType(int currentType) {
        this.currentType = currentType;
        notifyDataSetChanged();
    }

    /**
     * Title rows show only the bean's belongName.
     */
    private void initTile(SharedFileTitleHolder holder, int position) {
        SharedFolderAndFileBean folderBean = mList.get(position);
        holder.tv_file_type.setText(folderBean.belongName);
    }

    @Override
    public int getItemCount() {
        // A null list, before the first setDataList, counts as empty.
        int size = 0;
        if (mList != null) {
            size = mList.size();
        }
        return size;
    }

    /**
     * Image-type files load url as a rounded image with the FileUtils type icon as default, and
     * other files show that icon alone. The detail line joins the size, the creation time and
     * updateUserName with " | ".
     */
    private void initFileView(SharedFileDataHolder viewHolder, SharedFolderAndFileBean folderBean) {
        if (imgType.equals(folderBean.type)) {
            ImageLoadUtil.getInstance().displayRoundImgWithDefault(folderBean.url, viewHolder.iv_icon, FileUtils.getFileResuress(folderBean.fileName));
        } else {
            viewHolder.iv_icon.setImageResource(FileUtils.getFileResuress(folderBean.fileName));
        }
        setFolderOrFileName(viewHolder, folderBean.fileName);
        viewHolder.tvFileCount.setText(TextUtil.getSizeSting(Long.valueOf(folderBean.size)) + " | " + TimeUtils.getTime(folderBean.createTime) + " | " + folderBean.updateUserName);
    }

    /**
     * With a non-empty keyword, the name is turned into a SpannableString highlighted in keyColor;
     * otherwise it is set as plain text.
     */
    private void setFolderOrFileName(SharedFileDataHolder viewHolder, String folderName) {
        if (TextUtil.isEmpty(keyWord)) {
            viewHolder.tvFileName.setText(folderName);
        } else {
            SpannableString sp = KeyWordUtil.matcherSearchTitle(keyColor, folderName, keyWord);
            viewHolder.tvFileName.setText(sp);
        }
    }

    /**
     * Must be set before any data row's ivRight is tapped, because the click handler calls it
     * directly.
     */
    public void setViewClickLister(OnViewClickLister viewClickLister) {
        this.viewClickLister = viewClickLister;
    }

    public interface OnViewClickLister {
        void doViewClick(int position);
    }

    public void setViewItemClickLister(OnViewItemClickLister viewItemClickLister) {
        this.viewItemClickLister = viewItemClickLister;
    }

    public interface OnViewItemClickLister {
        /**
         * Receives the adapter position that was bound when the row was last filled.
         */
        void doViewItemClick(int position);
    }

}
