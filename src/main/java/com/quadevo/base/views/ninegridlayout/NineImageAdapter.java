/*
 * Feeds a nine-grid view with image URLs, building or reusing a RatioImageView per cell and
 * loading it through Glide. The item size bounds the decode size of every load, and the
 * long-picture flag picks both the scale type and whether the URL is rewritten before loading.
 */
package com.quadevo.base.views.ninegridlayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.zalralix.imlibrary.R;

import java.util.List;

public class NineImageAdapter implements NineGridView.NineGridAdapter<String> {
    private Context mContext;
    private List<String> mImageBeans;
    private int itemSize=0;
    private boolean isLongPicture;
    public NineImageAdapter(Context context, List<String> imageBeans,int itemSize,boolean isLongPicture) {
        this.mContext = context;
        this.mImageBeans = imageBeans;
        this.itemSize=itemSize;
        // A size of zero or less falls back to 300 pixels.
        if(itemSize<=0){
            this.itemSize=300;
        }
        this.isLongPicture=isLongPicture;
    }

    @Override
    public int getCount() {
        // A null list reports zero items, and getItem returns null for it and for indexes past the
        // end.
        return mImageBeans == null ? 0 : mImageBeans.size();
    }

    @Override
    public String getItem(int index) {
        return mImageBeans != null && index<mImageBeans.size() ? mImageBeans.get(index) : null;
    }

    @Override
    public View getView(int position, View convertView) {
        RatioImageView iv = null;
        if (convertView == null) {
            iv = new RatioImageView(mContext);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            iv.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        } else {
            iv = (RatioImageView) convertView;
        }
        if(isLongPicture){
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else{
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        String url = mImageBeans.get(position);
        // Any URL containing ".gif" anywhere, even in a query string, is loaded as an animated
        // GIF, with disk caching of the source data.
        if(url.contains(".gif")){
            Glide.with(mContext)
                    .load(url)
                    .asGif()
                    .placeholder(R.drawable.default_group_icon)
                    .dontAnimate()
                    .override(itemSize,itemSize)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(iv);
        }else {
            // For normal pictures the URL is replaced by the first entry StringUtils.resetUrl
            // returns for the width and height UIUtils reads from it; if either step yields
            // nothing, the original URL is kept.
            if(!isLongPicture){
                int[]widthAndHeight= UIUtils.getImageWidthHeightToUrl(url,mContext);
                if(widthAndHeight!=null&&widthAndHeight.length>1){
                    String[]urls=  StringUtils.resetUrl(url,widthAndHeight[0],widthAndHeight[1],false);
                    if(urls!=null&&urls.length>0){
                        url=urls[0];
                    }
                }
            }
            // Placeholder, fallback and error all show the default group icon.
            Glide.with(mContext)
                    .load(url)
                    .override(itemSize,itemSize)
                    .placeholder(R.drawable.default_group_icon)
                    .fallback(R.drawable.default_group_icon)
                    .error(R.drawable.default_group_icon)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .into(iv);
        }


        return iv;
    }
}
