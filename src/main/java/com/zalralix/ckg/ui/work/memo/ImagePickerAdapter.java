/*
 * RecyclerView adapter that shows a list of image paths. While the list is below a maximum size,
 * it also shows a trailing "add" cell. setImages copies the paths and appends the ADD_FLAG marker
 * when there is room, and bind turns each position into either the add button or an image loaded
 * through GlideImageLoader. Each holder stores the position it shows in clickPosition, with -1 for
 * the add cell, and click and long-click events pass that value to the two optional listeners. The
 * constructor must store maxImgCount before it calls setImages, because setImages compares the
 * list size against it.
 */
package com.zalralix.ckg.ui.work.memo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadevo.base.loader.GlideImageLoader;
import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public interface OnLongClickListener {

        void onLongClickListener(int position);
    }

    private OnLongClickListener onLongClickListener;

    private OnRecyclerViewItemClickListener listener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener)
    {
        this.listener = listener;
    }


    /**
     * An empty list gets no add cell and leaves isAdded unchanged. With maxImgCount 9 and 3 paths,
     * the count is 3, which is below 9, so the marker is appended and 4 cells are shown. With 9
     * paths, no marker is added and isAdded becomes false.
     */
    public void setImages(List<String> images)
    {

        mData = new ArrayList<>(images);
        if (mData.size() != 0)
        {
            //未达到上限时在末尾追加添加图片的item
            if (getItemCount() < maxImgCount)
            {
                mData.add(ImagePickerAdapter.ADD_FLAG);
                isAdded = true;
            }
            else
            {
                isAdded = false;
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Marker string stored in mData as the entry for the add cell; only its list position matters
     * to bind.
     */
    private static final String ADD_FLAG = "add";
    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mData;
    private int maxImgCount;
    /**
     * Tells bind whether the last entry in mData is the add marker rather than an image path.
     */
    private boolean isAdded;


    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.list_item_add_image, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position)
    {
        holder.bind(position);
    }

    @Override
    public int getItemCount()
    {
        return mData.size();
    }


    /**
     * The inflater is created here, before any onCreateViewHolder call needs it.
     */
    public ImagePickerAdapter(Context context, List<String> data, int maxImgCount)
    {
        this.mContext = context;
        this.maxImgCount = maxImgCount;
        mInflater = LayoutInflater.from(context);
        setImages(data);
    }


    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iv_img;
        private int clickPosition;

        public SelectedPicViewHolder(View itemView)
        {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
        }

        /**
         * Holders are recycled, so the listeners are set again on every bind. A click reports
         * whatever clickPosition was stored by the latest bind.
         */
        private void bind(int position)
        {
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onLongClickListener!=null)
                        onLongClickListener.onLongClickListener(clickPosition);
                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire.
                    return true;
                }
            });
            //最后一个且布局是添加的按钮
            if (isAdded && position == mData.size() - 1&&position!=0)
            {
                iv_img.setImageResource(R.drawable.icon_addpic_unfocused);
                // -1 tells the listeners that the add cell was tapped rather than an image.
                clickPosition = -1;
            }
            else
            {
                //图片载入
                GlideImageLoader.getInstance().displayImage(mContext, mData.get(position), iv_img);
                clickPosition = position;
            }
        }

        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                listener.onItemClick(v, clickPosition);
            }
        }
    }

    public interface OnRecyclerViewItemClickListener
    {
        void onItemClick(View view, int position);
    }

}
