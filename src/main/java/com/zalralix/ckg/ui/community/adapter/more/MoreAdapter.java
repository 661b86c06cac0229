/*
 * Assembles the community "more" list by registering one delegate per row type on
 * MultiItemTypeAdapter. Each delegate claims rows with an instanceof test on the DisplayedItem it
 * is handed. Only the member delegate is kept in a field, so callers can reach it through
 * getRecmdMemberItemDelegate after construction.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import android.content.Context;

import com.zalralix.ckg.ui.community.adapter.BannerItemDelegate;
import com.zalralix.ckg.widget.adapter.recylerview.MultiItemTypeAdapter;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

import java.util.List;

public class MoreAdapter extends MultiItemTypeAdapter<DisplayedItem> {
    private RecmdMemberItemDelegate recmdMemberItemDelegate;

    public MoreAdapter(Context context, List<DisplayedItem> datas) {
        super(context, datas);
        addItemViewDelegate(new BannerItemDelegate());
        addItemViewDelegate(new FixationItemDelegate());
        addItemViewDelegate(new EventItemDelegate());
        addItemViewDelegate(new DemandItemDelegate());
        // This one is kept in a field, unlike the others, because it is the only delegate exposed
        // by a getter.
        recmdMemberItemDelegate = new RecmdMemberItemDelegate();
        addItemViewDelegate(recmdMemberItemDelegate);
        addItemViewDelegate(new RecmdCompanyItemDelegate());
        addItemViewDelegate(new ServiceItemDelegate());
        addItemViewDelegate(new InterestGroupItemDelegate());
    }

    public RecmdMemberItemDelegate getRecmdMemberItemDelegate() {
        return recmdMemberItemDelegate;
    }
}
