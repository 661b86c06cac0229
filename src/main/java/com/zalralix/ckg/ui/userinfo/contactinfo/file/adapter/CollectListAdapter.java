/*
 * Binds collected MyCollectBean items to a list, showing a type-and-owner title, a collection
 * time, and either an image preview or a file panel with icon, name and size. A GIF extension
 * loads through Glide into a resizable view, and other images load a 100×100 rounded thumbnail. A
 * single chosen item is kept in listCheckId and listCheckCache, which initListCheckId resets
 * together to the one entry at a given position. list is the caller's list and must be non-null,
 * since getCount reads its size directly.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.loader.ImageLoadUtil;
import com.quadevo.base.views.MyResizableImageView;
import com.quadevo.base.views.multi_image_selector.utils.TimeUtils;
import com.quadevo.common.bean.MyCollectBean;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.util.Utils;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;

public class CollectListAdapter extends BaseAdapter {
    private ArrayList<MyCollectBean> list;
    /**
     * Item ids of the chosen entries, kept in step with listCheckCache by initListCheckId.
     */
    public ArrayList<String> listCheckId;
    public ArrayList<MyCollectBean> listCheckCache;
    private Context context;
    private Boolean isMore = false;
    private int bottomMargin;
    public CollectListAdapter(Context context, ArrayList<MyCollectBean> lists) {
        this.context = context;
        this.list = lists;
        listCheckId = new ArrayList<>();
        listCheckCache = new ArrayList<>();
        bottomMargin = Utils.dip2px(context, 20);
    }

    /**
     * The argument is a position in list, not an item id: e.g. initListCheckId(2) leaves
     * listCheckId holding list.get(2).getItem_id() and listCheckCache holding list.get(2). Both
     * lists are cleared first, so earlier choices are dropped.
     */
    public void initListCheckId(int id) {
        if(listCheckId == null){
            listCheckId = new ArrayList<>();
        }
        listCheckId.clear();
        listCheckId.add(list.get(id).getItem_id());
        listCheckCache.clear();
        listCheckCache.add(list.get(id));

    }

    public void setIsMore(Boolean isMore){
        this.isMore = isMore;
    }

    public Boolean getIsMore() {
        return isMore;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_collect, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            // Recovered from the tag that the ViewHolder constructor set on the inflated view.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyCollectBean bean = list.get(position);
        // The title reads 图片 for images or 文件 for other files, then " | " and the owner's name.
        String title = FileUtils.isImage(bean.ext) ? "图片" : "文件";
        title = title + " | " + bean.getUser_name();
        viewHolder.tv_title.setText(title);
        // created holds seconds as a string and is scaled to milliseconds, e.g. "1700000000"
        // becomes 1700000000000; a non-numeric value throws NumberFormatException.
        viewHolder.tv_date.setText(TimeUtils.getCollectTime(Long.parseLong(bean.getCreated()) * 1000));
        if (FileUtils.isImage(bean.ext)) {
            viewHolder.rl_file_collect.setVisibility(View.GONE);
            // The match is case-sensitive, so only a lowercase "gif" extension takes the animated
            // path; other images get a rounded thumbnail.
            if (bean.ext.equals("gif")) {
                viewHolder.iv_collect.setVisibility(View.GONE);
                viewHolder.iv_gif_pic.setVisibility(View.VISIBLE);
                GlideImageLoader.getInstance().displayImageGif(context, bean.url, viewHolder.iv_gif_pic, FileUtils.getFileResuress(bean.ext));
            } else {
                viewHolder.iv_collect.setVisibility(View.VISIBLE);
                viewHolder.iv_gif_pic.setVisibility(View.GONE);
                // The thumbnail URL is the first string that StringUtils.resetUrl builds for
                // 100×100, and the ext-based icon is passed as the default image.
                String[] urlArray = StringUtils.resetUrl(bean.url, 100, 100, false);
                ImageLoadUtil.getInstance().displayRoundImgWithDefault(urlArray[0], viewHolder.iv_collect, FileUtils.getFileResuress(bean.ext));
            }
        } else {
            // Non-image entries hide both image views and show the file panel with an ext-based
            // icon, the file name and a size parsed through Long.valueOf.
            viewHolder.iv_gif_pic.setVisibility(View.GONE);
            viewHolder.iv_collect.setVisibility(View.GONE);
            viewHolder.rl_file_collect.setVisibility(View.VISIBLE);
            int imgId = FileUtils.getFileResuress(bean.ext);
            viewHolder.iv_file_title.setImageResource(imgId);
            viewHolder.tv_file_title.setText(bean.fileName);
            viewHolder.tv_file_size.setText(TextUtil.getSizeSting(Long.valueOf(bean.size)));
        }
        return convertView;
    }

    public class ViewHolder {
        ImageView iv_collect, iv_file_title;
        TextView tv_title, tv_date, tv_file_title, tv_file_size;
        RelativeLayout rl_file_collect;
        MyResizableImageView iv_gif_pic;

        public ViewHolder(View view) {
            iv_collect = view.findViewById(R.id.iv_collect);
            iv_file_title = view.findViewById(R.id.iv_file_title);
            tv_title = view.findViewById(R.id.tv_title);
            tv_date = view.findViewById(R.id.tv_date);
            tv_file_title = view.findViewById(R.id.tv_file_title);
            tv_file_size = view.findViewById(R.id.tv_file_size);
            rl_file_collect = view.findViewById(R.id.rl_file_collect);
            iv_gif_pic = view.findViewById(R.id.iv_gif_pic);
            // Storing the holder as the tag is what lets getView reuse it for a recycled view.
            view.setTag(this);
        }
    }
}
