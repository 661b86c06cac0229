/*
 * Lists past search terms and lets the user delete or rerun them inside one of two search
 * activities. getCount limits the list to two rows in mode 0 and shows every term in mode 1.
 * Deleting or tapping a term acts directly on the hosting activity, found with instanceof.
 * HomeNewSearchActivity has its fields and page counter changed here, while HomeSearchActivity is
 * told through its own methods. The list reference is stored, not copied, so removals here also
 * change the caller's list.
 */
package com.zalralix.ckg.ui.community.search.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.community.search.HomeNewSearchActivity;
import com.zalralix.ckg.ui.community.search.HomeSearchActivity;

import java.util.List;

/**
 * 搜索默认界面
 */
public class HomeSearchDefultAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Read on every getCount call, so a change of mode shows only after notifyDataSetChanged.
     */
    public int type = 0;// 0为默认搜索页面， 1是点击更多之后
    private List<String> histroySearchs;
    private Context context;
    public HomeSearchDefultAdapter(Context context, List<String> histroySearchs) {
        this.context = context;
        this.histroySearchs = histroySearchs;
    }

    @Override
    public int getCount() {
        if (histroySearchs != null) {
            switch (type) {
                case 0:
                    // With five stored terms, mode 0 reports 2 rows and mode 1 reports 5; with one
                    // term, both report 1.
                    if (histroySearchs.size() > 2) {
                        return 2;
                    }
                    return histroySearchs.size();
                case 1:
                    return histroySearchs.size();
                default:
                    return histroySearchs.size();
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return histroySearchs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home_search_defult, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_item_delete_defult = (ImageView) convertView.findViewById(R.id.iv_item_delete_defult);
            viewHolder.iv_item_search_defult = (ImageView) convertView.findViewById(R.id.iv_item_search_defult);
            viewHolder.tv_item_search_defult = (TextView) convertView.findViewById(R.id.tv_item_search_defult);
            viewHolder.rl_item_delete_defult = (RelativeLayout) convertView.findViewById(R.id.rl_item_delete_defult);
            viewHolder.ll_search = (LinearLayout) convertView.findViewById(R.id.ll_search);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_item_search_defult.setText(histroySearchs.get(position));
        // The listener captures the final position and is replaced on every bind, so a recycled
        // row deletes the term it currently shows.
        viewHolder.iv_item_delete_defult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal shifts later terms up by one, so rows must be rebound, which the notify
                // below does for HomeNewSearchActivity.
                histroySearchs.remove(position);
                if (context instanceof HomeNewSearchActivity) {
                    HomeNewSearchActivity searchActivity = (HomeNewSearchActivity) context;
                    searchActivity.mDefultAdapter.notifyDataSetChanged();

                    // Below two terms nothing is hidden by the two-row cap, so the more flag is
                    // cleared. With none left the whole more area is hidden; otherwise its label
                    // switches to the clear text in red.
                    if (histroySearchs.size() < 2) {
                        searchActivity.isHistroyMore = false;
                        if (histroySearchs.size() == 0) {
                            searchActivity.mLl_home_new_search_more.setVisibility(View.GONE);
                        } else {
                            searchActivity.mTv_home_search_more.setText(R.string.tv_home_search_clear);
                            searchActivity.mTv_home_search_more.setTextColor(ContextCompat.getColor(context, R.color.red));
                        }
                    }
                } else if (context instanceof HomeSearchActivity) {
                    ((HomeSearchActivity) context).itemDelete(histroySearchs.size());
                }
            }
        });
        return convertView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (context instanceof HomeNewSearchActivity) {
            HomeNewSearchActivity searchActivity = (HomeNewSearchActivity) context;
            // The page counter is reset before the load so the tapped term is searched from its
            // first page.
            searchActivity.intPage = 1;//重置页码

            searchActivity.loadSearchReshut(histroySearchs.get(position), searchActivity.intPage);
            searchActivity.ed_search.setText(histroySearchs.get(position));
        } else if (context instanceof HomeSearchActivity) {
            HomeSearchActivity searchActivity = (HomeSearchActivity) context;
            // HomeSearchActivity's load takes only the term, with no page argument.
            searchActivity.loadSearchReshut(histroySearchs.get(position));
            searchActivity.ed_search.setText(histroySearchs.get(position));
        }

    }

    class ViewHolder {
        ImageView iv_item_search_defult;
        ImageView iv_item_delete_defult;
        TextView tv_item_search_defult;
        RelativeLayout rl_item_delete_defult;
        LinearLayout ll_search;
    }
}
