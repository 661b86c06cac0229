/*
 * Lists local files from a FileInfo list and, depending on start_type and the hosting activity,
 * lets the user browse them or pick several for upload or sending. Selected files are tracked in
 * two parallel lists: listCheckPath by path and listCheckCache by FileInfo. Binding reads
 * listCheckPath back, and imageSelectNumber counts images picked elsewhere toward the same limit.
 * Tapping a row either toggles selection, shows a notice while isUpload is set, or opens the file
 * in VideoPlayActivity or FileDetailsActivity. setDate supplies the rows and the list type.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.loader.ImageLoadUtil;
import com.quadevo.common.bean.file.FileInfo;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.zalralix.ckg.ui.message.service.UploadProgressBar;
import com.zalralix.ckg.ui.message.video.VideoPlayActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.ActSelectFileUpload;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.FileDetailsActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.LocalFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalFileListAdapter extends BaseAdapter {
    /**
     * setDate copies items into this list rather than keeping the caller's list, so changes to the
     * caller's list do not show until setDate is called again.
     */
    private List<FileInfo> mFileInfoList = new ArrayList<FileInfo>();
    private String fileType = "VIDEO";
    /**
     * Reused for each bound row to read that file's last-modified time, so it holds only the last
     * row bound.
     */
    private File mFile = null;
    private boolean isEdit = false;
    private boolean isUpload = false;
    private Context context;
    /**
     * Kept in step with listCheckPath. Each add or remove in the click handler touches both lists,
     * and clearCheckData empties both.
     */
    public List<FileInfo> listCheckCache;
    public ArrayList<String> listCheckPath;
    /**
     * 0 browses files. 1 and 2 show the selection box and make row taps toggle selection.
     */
    private int start_type = 0;
    /**
     * 在选择文件列表页最多可以选择的个数
     */
    public int select_number = 9;
    /**
     * 选中的图片
     */
    private int imageSelectNumber;
    /**
     * Uses the default limit of 9 selectable files.
     */
    public LocalFileListAdapter(Context context, int start_type) {
        this.context = context;
        listCheckCache = new ArrayList<>();
        listCheckPath = new ArrayList<>();
        this.start_type = start_type;
    }

    public LocalFileListAdapter(Context context, int start_type, int select_number) {
        this.context = context;
        this.select_number = select_number;
        listCheckCache = new ArrayList<>();
        listCheckPath = new ArrayList<>();
        this.start_type = start_type;
    }

    /**
     * 是否显示文件图片
     */
    private boolean isShowImage = false;

    public void setShowImage(boolean isShowImage) {
        this.isShowImage = isShowImage;
    }

    /**
     * A null or empty list clears all rows; otherwise the rows are replaced by the given items.
     * fileType is kept for the click handler, where VIDEO sends playable files to the video
     * player.
     */
    public void setDate(List<FileInfo> mFileInfoList, String fileType) {
        if (mFileInfoList != null && mFileInfoList.size() > 0) {
            this.mFileInfoList.clear();
            this.mFileInfoList.addAll(mFileInfoList);
        } else {
            this.mFileInfoList.clear();
        }
        this.fileType = fileType;
        notifyDataSetChanged();
    }

    /**
     * Drops every selection and rebinds so the check icons return to the default.
     */
    public void clearCheckData() {
        listCheckCache.clear();
        listCheckPath.clear();
        notifyDataSetChanged();
    }

    /**
     * Count of items selected outside this list. It is added to listCheckPath.size() both for the
     * limit check and for the total reported to the host.
     */
    public void setImageSelectNumber(int imageSelectNumber) {
        this.imageSelectNumber = imageSelectNumber;
    }


    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    @Override
    public int getCount() {
        if (mFileInfoList == null) {
            return 0;
        } else {
            return mFileInfoList.size();
        }
    }

    /**
     * Returns no item; rows are bound from mFileInfoList by position in getView.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows get their holder tagged here, and recycled rows return it from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            View v = holder.getView();
            v.setTag(holder);
            convertView = v;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception thrown while binding is caught, and the row is returned as far as it was
        // bound.
        try {
            if (mFileInfoList != null && mFileInfoList.size() > 0) {
                setView(convertView, mFileInfoList.get(position), holder);
            }
        } catch (Exception e) {

        }
        return convertView;
    }

    private void setView(final View v, final FileInfo mFileInfo, final ViewHolder holder) {
        // Both selection modes show the check box, marked selected when the file's path is in
        // listCheckPath, so the state survives view recycling.
        if (start_type == 2) {
            holder.rl_file_select.setVisibility(View.VISIBLE);
            if (listCheckPath.contains(mFileInfo.file_path)) {
                holder.iv_file_check.setImageResource(R.drawable.icon_choose_selected);
            } else {
                holder.iv_file_check.setImageResource(R.drawable.icon_choose_default);
            }
        } else if (start_type == 1) {
            holder.rl_file_select.setVisibility(View.VISIBLE);
            if (listCheckPath.contains(mFileInfo.file_path)) {
                holder.iv_file_check.setImageResource(R.drawable.icon_choose_selected);
            } else {
                holder.iv_file_check.setImageResource(R.drawable.icon_choose_default);
            }
        } else {
            holder.rl_file_select.setVisibility(View.GONE);
            holder.trans_iv_right.setVisibility(View.GONE);
        }
        holder.iv_downloaded.setVisibility(View.GONE);

        // With isShowImage, the file itself is loaded as a thumbnail through a file scheme URI,
        // with default_group_icon as the placeholder. Otherwise an icon chosen from the path is
        // shown.
        if (isShowImage) {
            ImageLoadUtil.getInstance().displayWithImage(ImageDownloader.Scheme.FILE.wrap(mFileInfo.file_path), holder.iv_group_file_icon, R.drawable.default_group_icon);
        } else {
            holder.iv_group_file_icon.setImageResource(FileUtils.getFileResuress(mFileInfo.file_path));
        }
        mFile = new File(mFileInfo.file_path);
        holder.tv_file_name.setText("" + mFileInfo.file_name);
        // The detail line is the size text, then the file's last-modified time from disk, joined
        // by a bar.
        holder.tv_file_detail.setText(TextUtil.getSizeSting(mFileInfo.file_size) + " | " + TimeUtils.getData(mFile.lastModified()));

        // The listener is replaced on each bind so a recycled row acts on the FileInfo it now
        // shows. The check icon is changed directly on the holder instead of rebinding the list.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String data = mFileInfo.file_path;
                // This check comes before start_type, so in ActSelectFileUpload every tap goes to
                // upload selection. Files over 200 * 1024 * 1024 = 209,715,200 bytes are refused
                // with a notice, and so are empty files.
                if (context instanceof ActSelectFileUpload) {//上传
                    if (mFileInfo.file_size > 200 * 1024 * 1024) {
                        ToastUtils.showTextToast(context, "该文件大于200M，暂时不支持上传", true, 60);
                    } else if (mFileInfo.file_size == 0) {
                        ToastUtils.showTextToast(context, "该文件内容为空", true, 60);
                    } else {
                        // A true result from the host adds the file to both lists. On false the
                        // tap counts as a deselect, unless the host's selected count has reached
                        // max_select_num, in which case a notice is shown and nothing changes.
                        // After either change the host gets the path and the new total, including
                        // imageSelectNumber.
                        if (((ActSelectFileUpload) context).addSelectLocationFile(data)) {
                            listCheckPath.add(data);
                            listCheckCache.add(mFileInfo);
                            holder.iv_file_check.setImageResource(R.drawable.icon_choose_selected);
                        } else {//取消勾选
                            if (((ActSelectFileUpload) context).getSelectFileSize() >= ((ActSelectFileUpload) context).max_select_num) {
                                ToastUtils.showTextToast(context, "文件数量已超过限制", true, 60);
                                return;
                            } else {
                                listCheckPath.remove(data);
                                listCheckCache.remove(mFileInfo);
                                holder.iv_file_check.setImageResource(R.drawable.icon_choose_default);
                            }
                        }
                        ((ActSelectFileUpload) context).setSelectNumber(listCheckPath.size() + imageSelectNumber, data);
                    }
                } else if (start_type == 2 || start_type == 1) {
                    // Only the size cap applies here, so empty files can be selected.
                    if (mFileInfo.file_size > 200 * 1024 * 1024) {
                        ToastUtils.showTextToast(context, "该文件大于200M，暂时不支持上传", true, 60);
                    } else {
                        if (listCheckPath.contains(data)) {//已选中的取消选择
                            listCheckPath.remove(data);
                            listCheckCache.remove(mFileInfo);
                            holder.iv_file_check.setImageResource(R.drawable.icon_choose_default);
                        } else {
                            // The limit includes images picked elsewhere: with select_number 9,
                            // imageSelectNumber 3 and 6 paths already chosen, 6 + 3 >= 9, so the
                            // tap is refused.
                            if (listCheckPath.size() + imageSelectNumber >= select_number) {
                                ToastUtils.showTextToast(context, "最多只能选择" + select_number + "个文件", true, 60);
                                return;
                            } else {
                                listCheckPath.add(data);
                                listCheckCache.add(mFileInfo);
                                holder.iv_file_check.setImageResource(R.drawable.icon_choose_selected);
                            }
                        }
                        ((LocalFileActivity) context).setSelectNumber(listCheckPath.size() + imageSelectNumber);
                    }
                } else if (isUpload) {//正在上传
                    ToastUtils.showTextToast(context, "正在上传文件", true, 60);
                } else {//直接跳转到文件详情
                    // In the VIDEO list, files that FileUtils.isLocalPlayer accepts open in
                    // VideoPlayActivity with TYPE 1 and the path. Other files, and every file in
                    // other lists, open FileDetailsActivity with TYPE 0 and the FileInfo under
                    // request code 101, started through LocalFileActivity.
                    if ("VIDEO".equals(fileType)) {
                        if (FileUtils.isLocalPlayer(mFileInfo.file_name)) {//视频类的文件
                            Intent it = new Intent(context, VideoPlayActivity.class);
                            it.putExtra("TYPE", 1);
                            it.putExtra("video_path", mFileInfo.file_path);
                            context.startActivity(it);
                        } else {
                            Intent it = new Intent(context, FileDetailsActivity.class);
                            it.putExtra("TYPE", 0);
                            it.putExtra("FileInfo", mFileInfo);
                            ((LocalFileActivity) context).startActivityForResult(it, 101);
                        }
                        return;
                    }
                    Intent it = new Intent(context, FileDetailsActivity.class);
                    it.putExtra("TYPE", 0);
                    it.putExtra("FileInfo", mFileInfo);
                    ((LocalFileActivity) context).startActivityForResult(it, 101);
                }
            }
        });
    }

    public class ViewHolder {
        private View view;
        public ImageView iv_group_file_icon;
        TextView tv_file_detail;
        TextView tv_file_name;
        TextView tv_group_folder;
        TextView tv_folder_number;
        public ImageView iv_file_check;
        LinearLayout ll_group_file;
        RelativeLayout rl_group_folder;
        TextView tv_download_cancel;
        UploadProgressBar cloud_download_progress;
        public ImageView iv_downloaded;
        public ImageView trans_iv_right;
        RelativeLayout rl_cluod_more;
        RelativeLayout rl_file_select;
        RelativeLayout rl_download_file;
        TextView tv_file_type;

        public ViewHolder() {
            // Every row uses the item_cloud_file layout. The tag is set by getView rather than
            // here.
            view = View.inflate(context, R.layout.item_cloud_file, null);
            iv_group_file_icon = (ImageView) view.findViewById(R.id.iv_group_file_icon);
            tv_file_detail = (TextView) view.findViewById(R.id.tv_file_detail);
            tv_file_name = (TextView) view.findViewById(R.id.tv_file_name);
            iv_file_check = (ImageView) view.findViewById(R.id.iv_file_check);
            tv_group_folder = (TextView) view.findViewById(R.id.tv_group_folder);
            tv_folder_number = (TextView) view.findViewById(R.id.tv_folder_number);
            ll_group_file = (LinearLayout) view.findViewById(R.id.ll_group_file);
            rl_group_folder = (RelativeLayout) view.findViewById(R.id.rl_group_folder);
            rl_download_file = (RelativeLayout) view.findViewById(R.id.rl_download_file);
            tv_download_cancel = (TextView) view.findViewById(R.id.tv_download_cancel);
            cloud_download_progress = (UploadProgressBar) view.findViewById(R.id.cloud_download_progress);
            iv_downloaded = (ImageView) view.findViewById(R.id.iv_downloaded);
            trans_iv_right = (ImageView) view.findViewById(R.id.trans_iv_right);
            rl_file_select = (RelativeLayout) view.findViewById(R.id.rl_file_select);
        }

        public View getView() {
            return view;
        }
    }
}
