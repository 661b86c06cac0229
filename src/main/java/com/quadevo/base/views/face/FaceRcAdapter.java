/*
 * RecyclerView adapter for the face panel with two view types chosen by ChatEmoji.isTitle. Title
 * rows get full-span StaggeredGridLayoutManager params so they take a whole line, and face cells
 * show the emoji's drawable. setData swaps the list and redraws everything, and taps on face cells
 * reach the listener only when the emoji has a non-zero id.
 */
package com.quadevo.base.views.face;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板的列表：分组标题占满一行，表情按格子排列
 */
public class FaceRcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_FACE = 1;

    private final Context context;
    /**
     * setData replaces it rather than copying it; getItemCount treats null as empty, but the other
     * methods index it directly.
     */
    private List<ChatEmoji> list = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public FaceRcAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ChatEmoji> list) {
        // notifyDataSetChanged rebinds every item, so no per-item change animations run.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Decides which holder onCreateViewHolder builds, so it must stay in step with the
        // instanceof checks in onBindViewHolder.
        return list.get(position).isTitle() ? TYPE_TITLE : TYPE_FACE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_item_face_title, parent, false);
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full span makes the title stretch across all columns of a
            // StaggeredGridLayoutManager.
            lp.setFullSpan(true);
            view.setLayoutParams(lp);
            return new FaceTitleHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_face, parent, false);
        return new FaceDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChatEmoji emoji = list.get(position);
        if (holder instanceof FaceTitleHolder) {
            ((FaceTitleHolder) holder).tv_face_title.setText(emoji.getFaceName());
        } else if (holder instanceof FaceDetailHolder) {
            FaceDetailHolder detailHolder = (FaceDetailHolder) holder;
            // Clearing to null matters because holders are recycled; without it a blank cell would
            // keep showing an earlier emoji.
            if (emoji.getId() != 0) {
                detailHolder.iv_face.setImageResource(emoji.getId());
            } else {
                detailHolder.iv_face.setImageDrawable(null);
            }
            // A new listener is set on each bind and captures this position's emoji, so a recycled
            // cell reports the emoji it now shows.
            detailHolder.iv_face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after binding
                    // still takes effect.
                    if (onItemClickListener != null && emoji.getId() != 0) {
                        onItemClickListener.onItemClickListener(emoji);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface OnItemClickListener {
        void onItemClickListener(ChatEmoji bean);
    }
}
