/*
 * Renders the fixed shortcut block of the list and routes taps on its seven text entries. convert
 * claims FixationItem rows, records the bound view's context in mContext and attaches the one
 * shared onClickListener to every entry. The listener switches on the tapped view's id and starts
 * the matching screen. For the demand entry it uses CommonVar's community-list intent; the other
 * entries use an explicit Intent. Because the listener reads mContext at tap time, it always uses
 * the context captured by the latest convert.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.community.events.EventsListAcitivity;
import com.zalralix.ckg.ui.community.interest.group.FindOpenGroupListActivity;
import com.zalralix.ckg.ui.community.member.FindRecommendMemberActivity;
import com.zalralix.ckg.ui.community.paas.FindRecommendServiceListActivity;
import com.zalralix.ckg.ui.company.FindRecommendCompanyActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;
import com.zalralix.ckg.widget.adapter.recylerview.base.ItemViewDelegate;
import com.zalralix.ckg.widget.adapter.recylerview.base.ViewHolder;

public class FixationItemDelegate implements ItemViewDelegate<DisplayedItem> {
    private Context mContext;

    @Override
    public boolean isForViewType(DisplayedItem item, int position) {
        return item instanceof FixationItem;
    }

    @Override
    public void convert(ViewHolder viewHolder, DisplayedItem item, int position) {
        mContext = viewHolder.getConvertView().getContext();
        // All seven entries share one listener, so a new entry also needs a case in its switch, or
        // taps on it do nothing.
        viewHolder.getView(R.id.tv_person_member).setOnClickListener(onClickListener);
        viewHolder.getView(R.id.tv_firm_member).setOnClickListener(onClickListener);
        viewHolder.getView(R.id.tv_terrace_service).setOnClickListener(onClickListener);
        viewHolder.getView(R.id.tv_interest_group).setOnClickListener(onClickListener);
        viewHolder.getView(R.id.tv_terrace_business).setOnClickListener(onClickListener);
        viewHolder.getView(R.id.tv_alliance_event).setOnClickListener(onClickListener);
        viewHolder.getView(R.id.tv_demand_square).setOnClickListener(onClickListener);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_more_fixation;
    }

    /**
     * Created once per delegate and reused across binds; it keeps no per-row state and only reads
     * mContext when a tap arrives.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                // Demand opens the same community list, with identical arguments, as the header of
                // the demand section.
                case R.id.tv_demand_square:
                    mContext.startActivity(CommonVar.getInstance().startCommunityList(mContext, "demand", "" ,2,""));
                    break;
                case R.id.tv_alliance_event:
                    intent = new Intent(mContext, EventsListAcitivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.tv_person_member:
                    intent = new Intent(mContext, FindRecommendMemberActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.tv_firm_member:
                    intent = new Intent(mContext, FindRecommendCompanyActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.tv_terrace_service:
                    intent = new Intent(mContext, FindRecommendServiceListActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.tv_interest_group:
                    intent = new Intent(mContext, FindOpenGroupListActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.tv_terrace_business:
                    break;
            }
        }
    };
}
