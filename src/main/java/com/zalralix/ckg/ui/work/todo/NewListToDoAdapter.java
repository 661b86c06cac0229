/*
 * Adapts a list of to-do entries for a ListView, using an image row for entries of type 3 and a
 * text row for every other type. getView picks the row type, reuses or builds a ViewHolder, then
 * hands it to initImageView or initDefaultView. Those methods draw the checked or unchecked state
 * from the entry's state and rebind the row's listeners. The listeners call back into
 * NewToDoActivity: a check tap opens or completes the entry, a content tap selects it, and a long
 * press opens more options.
 */
package com.zalralix.ckg.ui.work.todo;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.common.bean.ToDoDetailBean;
import com.zalralix.mylibrary.R;

import java.util.List;

public class NewListToDoAdapter extends BaseAdapter {

    private Context context;
    private List<ToDoDetailBean> list;
    /**
     * One span instance, created once with the accent colour, colours the chat prefix on every
     * text row.
     */
    private ForegroundColorSpan span;

    public NewListToDoAdapter(Context context, List<ToDoDetailBean> list) {
        this.context = context;
        this.list = list;
        span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent));
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView asks for no views.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an entry's id changes whenever entries before it are
        // added or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The count must cover the values getItemViewType returns (0 and 1). The ListView then
        // recycles a row only into a row of the same type, so the recycled holder has the fields
        // that layout needs.
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        // type 3 is an image item
        if (list.get(position).type == 3) {
            // For example, an entry with type 3 maps to view type 1, and entries of type 2 or any
            // other value map to view type 0.
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view;
        int type = getItemViewType(position);
        // With no recycled view, a new holder inflates the layout for this type. Otherwise the
        // holder stored as the view's tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder(context, type);
            view = viewHolder.getRootView();
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Anonymous listeners can only capture final locals, so the holder is copied into a final
        // variable.
        final ViewHolder finalViewHolder = viewHolder;
        if (type == 0) {
            initDefaultView(finalViewHolder, position);
        } else if (type == 1) {
            initImageView(finalViewHolder, position);
        }
        return view;
    }

    /**
     * Holds one row's inflated views. The text layout fills tv_todo_content and the image layout
     * fills iv_todo_content, and the other field stays null, so each init method may use only the
     * content field of its own type.
     */
    private class ViewHolder {
        private View rootView;
        public RelativeLayout rl_todo_check;
        public RelativeLayout rl_todo_content;
        public ImageView iv_todo_check;
        public TextView tv_todo_content;
        public ImageView iv_todo_content;

        public ViewHolder(Context context, int type) {
            if (type == 0) {
                rootView = View.inflate(context, R.layout.item_todo_view, null);
                iv_todo_check = rootView
                        .findViewById(R.id.iv_todo_check);
                tv_todo_content = rootView
                        .findViewById(R.id.tv_todo_content);
                rl_todo_check = rootView
                        .findViewById(R.id.rl_todo_check);
                rl_todo_content = rootView
                        .findViewById(R.id.rl_todo_content);
            } else {
                rootView = View.inflate(context, R.layout.item_image_todo, null);
                iv_todo_check = rootView
                        .findViewById(R.id.iv_todo_check);
                iv_todo_content = rootView.findViewById(R.id.iv_todo_content);
                rl_todo_check = rootView
                        .findViewById(R.id.rl_todo_check);
                rl_todo_content = rootView
                        .findViewById(R.id.rl_todo_content);
            }
            // Storing the holder as the tag lets getView recover it from a recycled convertView
            // without calling findViewById again.
            rootView.setTag(this);
        }

        public View getRootView() {
            return rootView;
        }

    }

    /**
     * Loads the entry's content string as the image source, then sets the check icon and
     * listeners. Listeners are set again on every bind because a recycled row would otherwise
     * still call back with its previous position.
     */
    private void initImageView(final ViewHolder finalViewHolder, final int position) {
        ToDoDetailBean todoBean = list.get(position);
        GlideImageLoader.getInstance().displayImage(context, todoBean.content, finalViewHolder.iv_todo_content);
        if (todoBean.state == 1) {//任务完成状态
            finalViewHolder.iv_todo_check.setImageResource(R.drawable.icon_round_choose_selected);
            // Tapping the check of a completed entry is ignored while the activity's isClick flag
            // is set. Otherwise the icon switches to unchecked at once, before the activity's
            // openToDo runs.
            finalViewHolder.rl_todo_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This cast has no instanceof check, so the adapter's context must be a
                    // NewToDoActivity for check taps and long presses.
                    if(((NewToDoActivity) context).isClick){
                        return;
                    }
                    finalViewHolder.iv_todo_check.setImageResource(R.drawable.icon_round_choose_default);
                    ((NewToDoActivity) context).openToDo(position);
                }
            });
            finalViewHolder.rl_todo_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof NewToDoActivity) {
                        ((NewToDoActivity) context).clickItem(position);
                    }
                }
            });
        } else {
            finalViewHolder.iv_todo_check.setImageResource(R.drawable.icon_round_choose_default);
            // Tapping the check of an open entry marks the icon as selected at once, then asks the
            // activity to complete the entry at this position.
            finalViewHolder.rl_todo_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(((NewToDoActivity) context).isClick){
                        return;
                    }
                    finalViewHolder.iv_todo_check.setImageResource(R.drawable.icon_round_choose_selected);
                    ((NewToDoActivity) context).completeBacklog(position);
                }
            });
            finalViewHolder.rl_todo_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof NewToDoActivity) {
                        ((NewToDoActivity) context).clickItem(position);
                    }
                }
            });
        }

        // Returning true consumes the long press, so no click is delivered after it.
        finalViewHolder.rl_todo_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((NewToDoActivity) context).showMoreDialog(position);
                return true;
            }
        });
    }

    private void initDefaultView(final ViewHolder finalViewHolder, final int position) {

        ToDoDetailBean todoBean = list.get(position);
        // Content is added with append, so the text is cleared first to drop whatever a recycled
        // row showed before.
        finalViewHolder.tv_todo_content.setText("");
        // type 2 is a text item taken from a chat
        if (list.get(position).type == 2) {
            SpannableString spanPre = new SpannableString("(来自聊天)");
            // The span runs from 0 to 6, which covers all six characters of the prefix, so only
            // the prefix is coloured and the content after it is not.
            spanPre.setSpan(span, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            finalViewHolder.tv_todo_content.append(spanPre);
            SpannableString spannableString;
            // The face-conversion result is cached on the entry's spannableText, so conversion
            // runs only while that field is empty, and later binds reuse the stored spannable.
            if (TextUtils.isEmpty(todoBean.spannableText)) {
                spannableString = FaceConversionUtil.getInstace(context)
                        .getExpressionString(context, todoBean.content, 15);
                todoBean.spannableText = spannableString;
            } else {
                spannableString = todoBean.spannableText;
            }
            finalViewHolder.tv_todo_content.append(spannableString);
        } else {
            // Entries that do not come from chat get the same cached conversion without the
            // prefix.
            SpannableString spannableString;
            if (TextUtils.isEmpty(todoBean.spannableText)) {
                spannableString = FaceConversionUtil.getInstace(context)
                        .getExpressionString(context, todoBean.content, 15);
                todoBean.spannableText = spannableString;
            } else {
                spannableString = todoBean.spannableText;
            }
            finalViewHolder.tv_todo_content.append(spannableString);
        }

        if (todoBean.state == 1) {//任务完成状态
            finalViewHolder.iv_todo_check.setImageResource(R.drawable.icon_round_choose_selected);
            // setFlags replaces the paint's whole flag set with strike-through, rather than adding
            // to the flags already set.
            finalViewHolder.tv_todo_content.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            finalViewHolder.rl_todo_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(((NewToDoActivity) context).isClick){
                        return;
                    }
                    finalViewHolder.iv_todo_check.setImageResource(R.drawable.icon_round_choose_default);
                    ((NewToDoActivity) context).openToDo(position);
                }
            });
            finalViewHolder.rl_todo_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof NewToDoActivity) {
                        ((NewToDoActivity) context).clickItem(position);
                    }
                }
            });
        } else {
            finalViewHolder.iv_todo_check.setImageResource(R.drawable.icon_round_choose_default);
            // Resetting the flags to 0 removes any strike-through a recycled row kept from a
            // completed entry.
            finalViewHolder.tv_todo_content.getPaint().setFlags(0);
            // This handler mirrors the image row: it respects isClick, selects the icon at once,
            // then calls completeBacklog for this position.
            finalViewHolder.rl_todo_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(((NewToDoActivity) context).isClick){
                        return;
                    }
                    finalViewHolder.iv_todo_check.setImageResource(R.drawable.icon_round_choose_selected);
                    ((NewToDoActivity) context).completeBacklog(position);
                }
            });
            finalViewHolder.rl_todo_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof NewToDoActivity) {
                        ((NewToDoActivity) context).clickItem(position);
                    }
                }
            });
        }

        // The long-press handler is set in both states, so every text row opens the activity's
        // options dialog for its current position.
        finalViewHolder.rl_todo_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((NewToDoActivity) context).showMoreDialog(position);
                return true;
            }
        });
    }
}
