/*
 * Shows a list of hot search terms. When one is tapped, it runs that search in the hosting search
 * activity and records the term in that activity's history. The host is found by checking the
 * context with instanceof, and any other context makes taps do nothing. Rows carry only the term
 * text.
 */
package com.zalralix.ckg.ui.community.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.community.search.HomeNewSearchActivity;
import com.zalralix.ckg.ui.community.search.HomeSearchActivity;

import java.util.List;

/**
 * 热门搜索
 */
public class HomeSearchHotAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public int type = 0;
    private List<String> histroySearchs;
    private Context context;
    public HomeSearchHotAdapter(Context context, List<String> histroySearchs) {
        this.context = context;
        this.histroySearchs = histroySearchs;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (histroySearchs != null) {
            return histroySearchs.size();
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
            convertView = View.inflate(context, R.layout.item_home_search_hot, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_item_search_defult = (TextView) convertView.findViewById(R.id.tv_item_search_defult);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_item_search_defult.setText(histroySearchs.get(position));
        return convertView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (context instanceof HomeNewSearchActivity) {
            HomeNewSearchActivity searchActivity = (HomeNewSearchActivity) context;
            // The page counter goes back to 1 so the search starts from its first page.
            searchActivity.intPage = 1;//重置页码

            searchActivity.loadSearchReshut(histroySearchs.get(position), searchActivity.intPage);
            searchActivity.ed_search.setText(histroySearchs.get(position));

            // Removing and then appending moves the term to the end of mHistroys with no
            // duplicate; with history [a, b], a tap on a gives [b, a].
            if (searchActivity.mHistroys.contains(histroySearchs.get(position))) {
                searchActivity.mHistroys.remove(histroySearchs.get(position));
            }
            searchActivity.mHistroys.add(histroySearchs.get(position));
        } else if (context instanceof HomeSearchActivity) {
            HomeSearchActivity searchActivity = (HomeSearchActivity) context;
            searchActivity.loadSearchReshut(histroySearchs.get(position));
            searchActivity.ed_search.setText(histroySearchs.get(position));

            // HomeSearchActivity updates its own history through notifyHistroy instead of this
            // adapter touching its list.
            searchActivity.notifyHistroy(histroySearchs.get(position));
        }

    }

    class ViewHolder {
        TextView tv_item_search_defult;
    }
}
