/*
 * Shows the keyword suggestions offered under a search box and handles taps on them. getView draws
 * each row as the typed text, held in result, in yellow, followed by the rest of the suggestion.
 * setResultStr replaces that typed text for rows drawn afterwards. onItemClick sends the tapped
 * keyword back to whichever of the two search activities hosts the adapter. That activity then
 * runs the search, fills its input box and records the keyword in its history.
 */
package com.zalralix.ckg.ui.community.search.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.community.search.HomeNewSearchActivity;
import com.zalralix.ckg.ui.community.search.HomeSearchActivity;

import java.util.List;

public class HomeSearchKeywordAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context context;
    private String result;
    private List<String> searchResults;
    public int type = 0;

    /**
     * Keeps a reference to the caller's list, not a copy, so changes the caller makes to it appear
     * once the list view redraws.
     */
    public HomeSearchKeywordAdapter(Context context, List<String> searchResults, String result) {
        this.context = context;
        this.result = result;
        this.searchResults = searchResults;
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter instead of a NullPointerException.
        if (searchResults != null) {
            return searchResults.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return searchResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home_search_keywrod, null);
            holder = new ViewHolder();
            holder.tv_item_search_defult = (TextView) convertView.findViewById(R.id.tv_item_search_keyword);
            holder.iv_item_search_keyword = (ImageView) convertView.findViewById(R.id.iv_item_search_keyword);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // Rows are built with append, so a recycled view must be cleared first or the old row's
        // text would stay in front of the new one.
        holder.tv_item_search_defult.setText("");
        // For example, with result "ab" and suggestion "abcd", the row shows a yellow "ab"
        // followed by "cd". The text drawn is the typed string itself, not the suggestion's first
        // characters.
        if (result.length() <= searchResults.get(position).length()) {
            // 高亮显示输入的关键词部分
            ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.yellow));
            SpannableString spanber = new SpannableString(result);
            spanber.setSpan(fcs, 0, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            // Cuts the suggestion at the typed length, which the check above keeps within bounds,
            // so substring cannot throw here.
            String pro = searchResults.get(position).substring(result.length());
            holder.tv_item_search_defult.append(spanber);
            holder.tv_item_search_defult.append(pro);

        } else {
            // When the typed text is longer than the suggestion there is no tail to split off, so
            // the suggestion is shown plainly.
            holder.tv_item_search_defult.setText(searchResults.get(position));
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //传递回给主界面
        if (context instanceof HomeNewSearchActivity) {
            // Resets paging to page 1 before loading, so a new keyword never continues the page
            // count of an earlier search.
            HomeNewSearchActivity homeSearchActivity = (HomeNewSearchActivity) context;
            homeSearchActivity.intPage = 1;
            homeSearchActivity.loadSearchReshut(searchResults.get(position), homeSearchActivity.intPage);
            homeSearchActivity.ed_search.setText(searchResults.get(position));
            // Removing before adding keeps one copy of the keyword in mHistroys and moves it to
            // the end of the list.
            if (homeSearchActivity.mHistroys.contains(searchResults.get(position))) {
                homeSearchActivity.mHistroys.remove(searchResults.get(position));
            }
            homeSearchActivity.mHistroys.add(searchResults.get(position));
        } else if (context instanceof HomeSearchActivity) {
            HomeSearchActivity homeSearchActivity = (HomeSearchActivity) context;
            homeSearchActivity.loadSearchReshut(searchResults.get(position));
            homeSearchActivity.ed_search.setText(searchResults.get(position));
            homeSearchActivity.notifyHistroy(searchResults.get(position));
        }

    }

    /**
     * Changes only the stored string. Rows already on screen keep the old highlight until the list
     * view redraws them.
     */
    public void setResultStr(String result) {
        this.result = result;
    }


    /**
     * Caches the row's views in the row's tag, so recycled rows skip findViewById. The image view
     * is looked up but never set in getView.
     */
    class ViewHolder {
        TextView tv_item_search_defult;
        ImageView iv_item_search_keyword;
    }

}
