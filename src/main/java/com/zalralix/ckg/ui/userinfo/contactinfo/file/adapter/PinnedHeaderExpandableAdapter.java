/*
 * Shows local images grouped by folder in a pinned-header expandable list, with each folder group
 * holding one child row that is a grid of that folder's files. The folder list and the per-folder
 * file lists are matched by index. In edit mode, tapping a grid cell toggles its path in the
 * shared check lists and reports the new count to the hosting activity. Outside edit mode, a tap
 * opens the image viewer for that folder. The pinned-header callbacks read the same folder list to
 * label and position the floating header.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.loader.ImageLoadUtil;
import com.quadevo.base.views.MyGridView;
import com.quadevo.base.views.gallery.AnimationRect;
import com.quadevo.base.views.pinnedview.PinnedHeaderExpandableListView;
import com.quadevo.common.bean.FolderInfo;
import com.quadevo.common.bean.file.FileInfo;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.Utils;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.ActSelectFileUpload;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.ImageDetailsActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.LocalFileActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片适配器
 */

public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {


    /**
     * Folder groups. Index i here matches index i in childImageList, so both lists must be updated
     * together, as setData does.
     */
    private List<FolderInfo> grroupArray = new ArrayList<>();

    /**
     * The files of each folder. The grid in group i's single child row shows the whole list at
     * index i.
     */
    private List<ArrayList<FileInfo>> childImageList = new ArrayList<>();

    private LayoutInflater inflater;

    private Context context;
    private PinnedHeaderExpandableListView listView;


    /**
     * When true, cells show check marks and taps toggle selection. When false, a tap opens the
     * detail viewer.
     */
    private Boolean isEdit = false;
    /**
     * Holds the same entries as listCheckPath, in the same order. Both lists are added to and
     * removed from together, so their sizes stay equal.
     */
    public List<FileInfo> listCheckCache;
    /**
     * Selected file paths. Membership here is what decides whether a cell is drawn as checked.
     */
    public ArrayList<String> listCheckPath;
    /**
     * Count already selected outside this adapter. It is added to listCheckPath.size() when the
     * limit is checked and when the total is reported.
     */
    private int selectNumber = 0; //已选择数量
    /**
     * Upper limit on the combined selection, used only when the host is LocalFileActivity.
     */
    private int select_number = 9; //从本地过来的选择 默认9个上限


    /**
     * Copies the given lists into its own lists, so later changes to the caller's lists do not
     * reach the adapter. Edit mode starts off.
     */
    public PinnedHeaderExpandableAdapter(List<FolderInfo> grroupArray, List<ArrayList<FileInfo>> childImageList, Context context, PinnedHeaderExpandableListView listView) {

        this.grroupArray.addAll(grroupArray);
        this.childImageList.addAll(childImageList);
        this.context = context;
        this.listView = listView;

        inflater = LayoutInflater.from(context);

        listCheckCache = new ArrayList<>();
        listCheckPath = new ArrayList<>();

    }

    /**
     * A start_type of 1 or 2 turns edit mode on. Any other value leaves it off. select_number
     * replaces the default limit of 9.
     */
    public PinnedHeaderExpandableAdapter(List<FolderInfo> grroupArray, List<ArrayList<FileInfo>> childImageList, Context context, PinnedHeaderExpandableListView listView, int start_type, int select_number) {

        this.grroupArray.addAll(grroupArray);
        this.childImageList.addAll(childImageList);
        this.context = context;
        this.listView = listView;

        inflater = LayoutInflater.from(context);

        listCheckCache = new ArrayList<>();
        listCheckPath = new ArrayList<>();
        if (start_type == 2) {
            this.isEdit = true;
        } else if (start_type == 1) {
            this.isEdit = true;
        }
        this.select_number = select_number;
    }

    /**
     * Drops all selections and redraws. Because bindData recolours cells from listCheckPath, every
     * visible check mark clears.
     */
    public void clearCheckData() {
        listCheckCache.clear();
        listCheckPath.clear();
        notifyDataSetChanged();
    }

    /**
     * A null folder list keeps the current groups. The child list is replaced regardless, and a
     * null there makes addAll throw a NullPointerException.
     */
    public void setData(List<FolderInfo> mgrroupArray, List<ArrayList<FileInfo>> mchildImageList) {

        if (mgrroupArray != null) {
            grroupArray.clear();
            grroupArray.addAll(mgrroupArray);
        }

        childImageList.clear();
        childImageList.addAll(mchildImageList);

        notifyDataSetChanged();
    }

    public void setEdit(Boolean edit) {
        this.isEdit = edit;
    }

    public void setSelectNumber(int selectNumber) {
        this.selectNumber = selectNumber;
    }

    @Override
    public int getGroupCount() {
        return grroupArray == null ? 0 : grroupArray.size();
    }

    /**
     * Each non-null folder has exactly one child, the grid row, so childPosition is only ever 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition >= 0 && grroupArray.size() > 0 && grroupArray.get(groupPosition) != null) {
            return 1;
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return grroupArray.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childImageList.get(groupPosition).get(childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            // Inflates into a fresh LinearLayout with attachToRoot true, so the returned view is
            // that wrapper. The findViewById lookups below search through it.
            convertView = inflater.inflate(R.layout.adapter_friend_group, new LinearLayout(context), true);

            groupViewHolder = new GroupViewHolder();

            groupViewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            groupViewHolder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            groupViewHolder.tv_group_count = (TextView) convertView.findViewById(R.id.tv_group_count);
            groupViewHolder.view_gap = (TextView) convertView.findViewById(R.id.view_gap_group);

            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // The triangle icon shows the expanded or collapsed state and is reset on every bind,
        // because recycled rows carry the old icon.
        if (isExpanded) {
            groupViewHolder.iv_icon.setImageResource(R.drawable.icon_triangle_pressed);
        } else {
            groupViewHolder.iv_icon.setImageResource(R.drawable.icon_triangle_default);
        }

        groupViewHolder.tv_group_name.setText(grroupArray.get(groupPosition).name);
        groupViewHolder.tv_group_count.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Reuses the group holder type, but child rows fill only myGridView.
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gride_file_image_item, new LinearLayout(context), true);

            groupViewHolder = new GroupViewHolder();

            groupViewHolder.myGridView = (MyGridView) convertView.findViewById(R.id.my_gridView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // A new grid adapter is built on every bind, so cell size is recomputed and the folder's
        // files are copied each time the row is shown.
        ImageGridadapter gridadapter = new ImageGridadapter(context);
        groupViewHolder.myGridView.setAdapter(gridadapter);
        gridadapter.setDate(childImageList.get(groupPosition));
        return convertView;
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {

        if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {// 当前child位置为-1且组未展开
            Mylog.i("getHeaderState=======-1");
            return 0;// 头部隐藏
        } else if (groupPosition != -1
                && childPosition == getChildrenCount(groupPosition) - 1) {// 判断当前child是本组最后一个
            Mylog.i("getHeaderState=======1");
            return 2; // 下一组的header将此组的header推出屏幕
        } else {
            Mylog.i("getHeaderState=======2");
            return 1;// 正常情况
        }

    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        // Negative positions mean no group is under the header, so it is left unchanged. The alpha
        // argument is not used.
        if (groupPosition < 0) {
            return;
        }
        String name = grroupArray.get(groupPosition).name;
        ((TextView) header.findViewById(R.id.tv_group_name)).setText(name);


    }


    /**
     * Click status recorded per group position by the pinned list view.
     */
    private Map<Integer, Integer> groupMap = new HashMap<Integer, Integer>();

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // A missing or negative stored status is read as 0.
        if (groupMap.get(groupPosition) != null && groupMap.get(groupPosition) >= 0) {
            return groupMap.get(groupPosition);
        } else {

            return 0;
        }
    }

    /**
     * Grid adapter for one folder's files, drawing each cell as a square sized from the screen
     * width.
     */
    public class ImageGridadapter extends BaseAdapter {

        private ArrayList<FileInfo> mImageList = new ArrayList<FileInfo>();
        private Context context;
        private FrameLayout.LayoutParams lp;
        private int columnWidth; // image view 的宽高
        /**
         * Number of columns assumed when sizing cells.
         */
        private int numCount = 4; //列数


        public ImageGridadapter(Context context) {
            this.context = context;
            // 计算image view 的宽高，使其呈正方形
            int screenWidth = CommonVar.getInstance().getScreenWidth();
            int dimensionPixel = Utils.dip2px(context, 15); // 前后共有5个单位的padding和margin

            // Divides what is left after five gaps by four columns. With a 1080-pixel screen and a
            // 45-pixel gap: (1080 - 45*5) / 4 = 855 / 4 = 213 pixels, the fraction dropped by
            // integer division.
            columnWidth = (screenWidth - dimensionPixel * (numCount + 1)) / numCount;
            lp = new FrameLayout.LayoutParams(columnWidth, columnWidth);


        }

        @Override
        public int getCount() {
            return mImageList == null ? 0 : mImageList.size();
        }

        @Override
        public Object getItem(int position) {
            return mImageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolde holde;
            if (convertView == null) {
                // The ViewHolde constructor stores itself as the view's tag, which the else branch
                // reads back.
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_image, parent, false);
                holde = new ViewHolde(convertView);

            } else {
                holde = (ViewHolde) convertView.getTag();
            }
            // The square size is applied on every bind, so recycled cells keep a consistent size.
            holde.image.setLayoutParams(lp);
            if (holde != null)
                holde.bindData(mImageList.get(position), convertView, position);

            return convertView;
        }

        /**
         * A null or empty list leaves the grid empty rather than failing.
         */
        public void setDate(ArrayList<FileInfo> imageList) {
            mImageList.clear();
            if (imageList != null && imageList.size() > 0) {
                mImageList.addAll(imageList);
            }
            notifyDataSetChanged();
        }


        class ViewHolde {
            ImageView image;
            ImageView indicator;

            ViewHolde(View view) {
                image = (ImageView) view.findViewById(R.id.image);
                indicator = (ImageView) view.findViewById(R.id.checkmark);
                view.setTag(this);
            }

            /**
             * 绑定数据
             */
            public void bindData(final FileInfo fileInfo, View convertView, final int position) {

                if (fileInfo == null) {
                    return;
                }

                String path = fileInfo.file_path;

                // Images load only when the computed cell width is positive. A screen width at or
                // below the total gap width skips loading.
                if (columnWidth > 0) {
                    ImageLoadUtil.getInstance().displayWithImage(ImageDownloader.Scheme.FILE.wrap(path), image, R.drawable.default_group_icon);
                }

                // Check state is redrawn only in edit mode. Outside it, the indicator and alpha
                // are left as the recycled view had them.
                if (isEdit) {//编辑状态
                    if (listCheckPath.contains(path)) {//如果包含，则为勾选状态
                        indicator.setImageResource(R.drawable.icon_choose_selected);
                        image.setAlpha(0.8f);
                    } else {
                        indicator.setImageResource(android.R.color.transparent);
                        image.setAlpha(1f);
                    }
                }

                // A new listener is set on each bind, so it always captures this cell's current
                // file and position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isEdit) { //编辑模式

                            // The local-file host toggles selection itself. Unchecking always
                            // succeeds, while checking is refused once the combined count would
                            // reach the limit.
                            if (context instanceof LocalFileActivity) { //从本地过来
                                if (listCheckPath.contains(path)) {//包含
                                    listCheckPath.remove(path);
                                    listCheckCache.remove(fileInfo);

                                    indicator.setImageResource(android.R.color.transparent);
                                    image.setAlpha(1f);
                                } else {

                                    // Example: with selectNumber 3, select_number 9 and 6 paths
                                    // checked, 6 + 3 >= 9, so the seventh pick is refused and
                                    // nothing changes.
                                    if (listCheckPath.size() + selectNumber >= select_number) {

                                        ToastUtils.showTextToast(context, "最多只能选择" + select_number + "个文件", true, 60);

                                        return;
                                    }

                                    listCheckPath.add(path);
                                    listCheckCache.add(fileInfo);

                                    indicator.setImageResource(R.drawable.icon_choose_selected);
                                    image.setAlpha(0.8f);
                                }
                                ((LocalFileActivity) context).setSelectNumber(selectNumber + listCheckPath.size());
                            } else if (context instanceof ActSelectFileUpload) { //上传
                                // For the upload host, the activity decides. A true result marks
                                // the cell checked. A false result either hits the activity's size
                                // limit, which leaves the cell unchanged, or unchecks the cell.
                                boolean isContain = ((ActSelectFileUpload) context).addSelectLocationFile(path);
                                if (isContain) {//添加成功
                                    listCheckPath.add(path);
                                    listCheckCache.add(fileInfo);

                                    indicator.setImageResource(R.drawable.icon_choose_selected);
                                    image.setAlpha(0.8f);
                                } else {
                                    // This local shadows the field only inside the else block. The
                                    // setSelectNumber call below still uses the field.
                                    int selectNumber = ((ActSelectFileUpload) context).getSelectFileSize();
                                    int max_select_num = ((ActSelectFileUpload) context).max_select_num;
                                    if (selectNumber >= max_select_num) {
                                        ToastUtils.showTextToast(context, "文件数量已超过限制", true, 60);
                                        return;
                                    }
                                    listCheckPath.remove(path);
                                    listCheckCache.remove(fileInfo);
                                    indicator.setImageResource(android.R.color.transparent);
                                    image.setAlpha(1f);
                                }
                                ((ActSelectFileUpload) context).setSelectNumber(selectNumber + listCheckPath.size(), path);
                            }


                        } else { //非编辑模式  点击进入详情
                            // Builds parallel lists, one entry per file in this folder. Every rect
                            // is taken from the tapped image view, which the viewer uses for its
                            // transition.
                            ArrayList<AnimationRect> rect = new ArrayList<>(); //转场动画 图标大小
                            ArrayList<String> urls = new ArrayList<>(); //路径
                            ArrayList<String> names = new ArrayList<>(); //名字
                            for (int i = 0; i < mImageList.size(); i++) {
                                urls.add(ImageDownloader.Scheme.FILE.wrap(mImageList.get(i).file_path));
                                names.add(mImageList.get(i).file_name);
                                rect.add(AnimationRect.buildFromImageView(((LocalFileActivity) context), image));
                            }
                            // The position extra tells the viewer which of the passed images to
                            // open first.
                            Intent intent = new Intent(context, ImageDetailsActivity.class);
                            intent.putExtra("urls", urls);
                            intent.putExtra("names", names);
                            intent.putExtra("image_list", mImageList);
                            intent.putExtra("rect", rect);
                            intent.putExtra("position", position);
                            intent.putExtra("TYPE", 0);

                            ((LocalFileActivity) context).startActivityForResult(intent, 100);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_alpha, R.anim.slide_out_alpha);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shared holder. Group rows use the icon, name, count and gap fields, and child rows use only
     * the grid.
     */
    class GroupViewHolder {
        ImageView iv_icon;
        TextView tv_group_name;
        TextView tv_group_count;
        TextView view_gap;
        MyGridView myGridView;
    }
}
