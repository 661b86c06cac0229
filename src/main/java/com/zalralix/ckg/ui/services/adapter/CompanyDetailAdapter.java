/*
 * Binds a RecyclerView whose first entry is a company header (CompanySearchBean) and whose later
 * entries are service cards (CommonServiceBean); the view type depends only on position. The
 * header shows the cover, avatar, name, tags and a brief. A brief longer than 70 characters gets a
 * tappable two-character label that flips the shared is_open_des flag and rebinds every row, so it
 * is shown cut or whole. Tapping the cover opens a gallery. Service cards show title, description
 * and star icons, and pass taps to the optional listener. In a staggered grid only the header row
 * spans the full width.
 */
package com.zalralix.ckg.ui.services.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.views.gallery.AnimationRect;
import com.quadevo.common.bean.CommonServiceBean;
import com.quadevo.common.bean.company.CompanySearchBean;
import com.quadevo.utilslibrary.UIUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.gallery.GalleryAnimationActivity;
import com.zalralix.ckg.ui.services.holder.CompanyDetailHeaderHolder;
import com.zalralix.ckg.ui.services.holder.ServiceCardHolder;

import java.util.ArrayList;
import java.util.List;

public class CompanyDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds mixed types: index 0 must be a CompanySearchBean and every other index a
     * CommonServiceBean, because binding casts by position alone; any other type there throws
     * ClassCastException.
     */
    private List<Object> lists = new ArrayList<>();
    private Context context;
    private View mHeaderView;

    /**
     * One expand flag for the whole adapter, false at start; only the label spans change it, and
     * setData leaves it as it is.
     */
    private boolean is_open_des;

    public CompanyDetailAdapter(Context context) {
        this.context = context;
    }


    /**
     * Copies the entries into the adapter's own list, so later adds or removes on the caller's
     * list do not show here; a null list throws from addAll. Every row is then rebound.
     */
    public void setData(List<Object> list) {
        lists.clear();
        lists.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets the header layout and any other type gets the service card layout; both are
        // inflated with no parent, so the root's XML layout params are not applied.
        if (viewType == 0) {
            View view = View.inflate(context, R.layout.item_company_detail_header, null);
            return new CompanyDetailHeaderHolder(view);
        } else {
            View view = View.inflate(context, R.layout.item_search_service_view, null);
            return new ServiceCardHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 0) {
            //公司详情数据
            CompanyDetailHeaderHolder companyHolder = (CompanyDetailHeaderHolder) holder;
            CompanySearchBean companySearchBean = (CompanySearchBean) lists.get(position);
            GlideImageLoader.getInstance().displayImage(context, companySearchBean.cover, companyHolder.iv_company_cover);
            GlideImageLoader.getInstance().displayImage(context, companySearchBean.avatar, companyHolder.iv_company_icon);
            companyHolder.tv_company_name.setText(companySearchBean.name);
            companyHolder.tg_company_view.setTags(companySearchBean.industryList);
            // setText replaces whatever a recycled holder showed, spans included, and starts the
            // text with two spaces that the brief is appended after.
            companyHolder.tv_company_des.setText("  ");
            companyHolder.tv_company_des.setVisibility(View.VISIBLE);
            final CompanySearchBean searchBean = companySearchBean;
            // Collapsed case: a 100-character brief shows characters 0–69, then "...", then the
            // label. A brief of exactly 70 characters fails the length test and falls to the plain
            // branch further down.
            if (!TextUtils.isEmpty(searchBean.brief) && searchBean.brief.length() > 70 && !is_open_des) {
                companyHolder.tv_company_des.append(searchBean.brief.substring(0, 70));
                companyHolder.tv_company_des.append("...");
                int color = ContextCompat.getColor(context, R.color.service_green_theme);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                SpannableString spannableString = new SpannableString("展开");
                // The clickable span covers indices 0 to 2, which is the whole two-character
                // label; its click sets the flag and rebinds all rows, so the expanded branch runs
                // on the next bind.
                spannableString.setSpan(new LinkUtil.TouchableSpan(-1, -1, -1) {

                    @Override
                    public void onClick(View widget) {
                        is_open_des = true;
                        notifyDataSetChanged();
                    }
                }, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The colour span uses the same range so that the whole label is tinted.
                spannableString.setSpan(colorSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                companyHolder.tv_company_des.append(spannableString);
                // Without this listener a tap on the appended span would not call its onClick,
                // since the TextView is given no movement method here.
                setTextViewOnTouch(companyHolder.tv_company_des);
            } else if (!TextUtils.isEmpty(searchBean.brief) && searchBean.brief.length() > 70 && is_open_des) {
                companyHolder.tv_company_des.append(searchBean.brief);
                int color = ContextCompat.getColor(context, R.color.service_green_theme);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                SpannableString spannableString1 = new SpannableString("收起");
                spannableString1.setSpan(new LinkUtil.TouchableSpan(-1, -1, -1) {

                    @Override
                    public void onClick(View widget) {
                        is_open_des = false;
                        notifyDataSetChanged();
                    }
                }, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString1.setSpan(colorSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                companyHolder.tv_company_des.append(spannableString1);
                setTextViewOnTouch(companyHolder.tv_company_des);
            } else if (!TextUtils.isEmpty(searchBean.brief)) {
                companyHolder.tv_company_des.append(searchBean.brief);
            } else {
                companyHolder.tv_company_des.setVisibility(View.GONE);
            }
            // Service count label built from serviceNum, for example 12 gives the label with
            // "（12）".
            companyHolder.tv_service_count.setText("产品与服务（" + searchBean.serviceNum + "）");

            // Cover tap builds one URL and one AnimationRect from the tapped image, so both lists
            // have the same length, and passes position to the gallery intent; in this branch
            // position is always 0.
            companyHolder.iv_company_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> urls = new ArrayList<>();
                    ArrayList<AnimationRect> rects = new ArrayList<>();
                    // Reads the bean again at click time, so the cover from the latest setData is
                    // used rather than the one seen at bind.
                    CompanySearchBean companySearchBean = (CompanySearchBean) lists.get(position);
                    urls.add(companySearchBean.cover);
                    int num = urls.size();
                    ArrayList list = new ArrayList<>();
                    for (int i = 0; i < num; i++) {
                        rects.add(AnimationRect.buildFromImageView(context, (ImageView) v));
                    }
                    list.addAll(urls);
                    Intent intent = GalleryAnimationActivity.newIntent(list, rects, position, true);
                    context.startActivity(intent);
                }
            });
        } else {
            //服务数据
            ServiceCardHolder serviceCardHolder = (ServiceCardHolder) holder;
            // Service card branch; the cast fails if a non-service entry sits past index 0.
            CommonServiceBean serviceBean = (CommonServiceBean) lists.get(position);
            serviceCardHolder.tv_service_title.setText(serviceBean.name);
            if (!TextUtils.isEmpty(serviceBean.description)) {
                serviceCardHolder.tv_service_des.setVisibility(View.VISIBLE);
                serviceCardHolder.tv_service_des.setText(serviceBean.description);
            } else {
                serviceCardHolder.tv_service_des.setVisibility(View.GONE);
            }
            // star 1–5 shows that many icons, for example 3 shows icons 1–3 and hides 4–5; any
            // other value, including 0 or a negative one, shows all five.
            if (serviceBean.star == 1) {
                serviceCardHolder.iv_service_score1.setVisibility(View.VISIBLE);
                serviceCardHolder.iv_service_score2.setVisibility(View.GONE);
                serviceCardHolder.iv_service_score3.setVisibility(View.GONE);
                serviceCardHolder.iv_service_score4.setVisibility(View.GONE);
                serviceCardHolder.iv_service_score5.setVisibility(View.GONE);
            } else if (serviceBean.star == 2) {
                serviceCardHolder.iv_service_score1.setVisibility(View.VISIBLE);
                serviceCardHolder.iv_service_score2.setVisibility(View.VISIBLE);
                serviceCardHolder.iv_service_score3.setVisibility(View.GONE);
                serviceCardHolder.iv_service_score4.setVisibility(View.GONE);
                serviceCardHolder.iv_service_score5.setVisibility(View.GONE);
            } else if (serviceBean.star == 3) {
                serviceCardHolder.iv_service_score1.setVisibility(View.VISIBLE);
                serviceCardHolder.iv_service_score2.setVisibility(View.VISIBLE);
                serviceCardHolder.iv_service_score3.setVisibility(View.VISIBLE);
                serviceCardHolder.iv_service_score4.setVisibility(View.GONE);
                serviceCardHolder.iv_service_score5.setVisibility(View.GONE);
            } else if (serviceBean.star == 4) {
                serviceCardHolder.iv_service_score1.setVisibility(View.VISIBLE);
                serviceCardHolder.iv_service_score2.setVisibility(View.VISIBLE);
                serviceCardHolder.iv_service_score3.setVisibility(View.VISIBLE);
                serviceCardHolder.iv_service_score4.setVisibility(View.VISIBLE);
                serviceCardHolder.iv_service_score5.setVisibility(View.GONE);
            } else if (serviceBean.star == 5) {
                serviceCardHolder.iv_service_score1.setVisibility(View.VISIBLE);
                serviceCardHolder.iv_service_score2.setVisibility(View.VISIBLE);
                serviceCardHolder.iv_service_score3.setVisibility(View.VISIBLE);
                serviceCardHolder.iv_service_score4.setVisibility(View.VISIBLE);
                serviceCardHolder.iv_service_score5.setVisibility(View.VISIBLE);
            } else {
                serviceCardHolder.iv_service_score1.setVisibility(View.VISIBLE);
                serviceCardHolder.iv_service_score2.setVisibility(View.VISIBLE);
                serviceCardHolder.iv_service_score3.setVisibility(View.VISIBLE);
                serviceCardHolder.iv_service_score4.setVisibility(View.VISIBLE);
                serviceCardHolder.iv_service_score5.setVisibility(View.VISIBLE);
            }
            // position is captured at bind; at click time the entry at that index is checked again
            // with instanceof before it is handed to the listener, and a null listener makes the
            // tap do nothing.
            serviceCardHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && lists.get(position) instanceof CommonServiceBean) {
                        listener.onItemClickListener((CommonServiceBean) lists.get(position));
                    }
                }
            });
            // Rounds only the two top corners of the icon, by 8dp turned into pixels.
            serviceCardHolder.iv_service_icon1.setLeftTopRadius(UIUtils.dip2px(context, 8));
            serviceCardHolder.iv_service_icon1.setRightTopRadius(UIUtils.dip2px(context, 8));
            GlideImageLoader.getInstance().displayDefualtImage(context, serviceBean.icon, serviceCardHolder.iv_service_icon1);

        }
    }

    /**
     * Maps a touch to a character offset: subtract the total left and top padding, add the scroll,
     * take the line at y and the offset at x on that line, then look for ClickableSpans covering
     * that offset. The Spannable copy of the text keeps the spans, so getSpans finds the label's
     * span.
     */
    private void setTextViewOnTouch(final TextView textView) {
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                TextView widget = (TextView) view;
                CharSequence text = widget.getText();
                Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();

                // Only DOWN and UP are checked. Returning true on DOWN over a span makes the view
                // keep the gesture so that UP reaches this listener; the span's onClick runs only
                // on UP.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Turns view coordinates into layout coordinates so that they match the
                    // positions of the text.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        // Touches that miss a span, or that are neither DOWN nor UP, return false
                        // and go on to the view's normal handling.
                        return true;
                    }
                }
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * In a StaggeredGridLayoutManager the full span is set on every attach, true only for layout
     * position 0, so a reused card holder gets reset to a single column; other layout managers are
     * left alone.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(holder.getLayoutPosition() == 0);

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Type comes from position alone: 0 is the header and everything else is a card, whatever
        // object is stored there.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Optional; when it is null, taps on cards are ignored.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(CommonServiceBean serviceBean);
    }
}
