/*
 * Lets the user pick a dialing code from a country or area list in a dialog and reports the chosen
 * code and name through ResultHandler. The dialog and its parsed list are built on the first
 * show() and reused afterwards. Each string array entry holds a name and a code separated by an
 * asterisk; clicking an entry reports it and dismisses the dialog.
 */
package com.zalralix.ckg.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.R;
import com.zalralix.ckg.country.CountryModel;
import com.zalralix.ckg.country.CountryOrAreaAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家/地区区号的弹窗，列表来自 country_or_area_code_list("名字*区号")，选中后回调区号和名字
 */
public class ChoseCountryOrRegion {
    private Activity mContext;
    private ResultHandler resultHandler;
    private Dialog dialog;
    private List<CountryModel> list;

    /**
     * @param type 0 手机号区号
     */
    public ChoseCountryOrRegion(Activity context, ResultHandler resultHandler, int type) {
        this.mContext = context;
        this.resultHandler = resultHandler;
    }

    private void initDialog() {
        list = new ArrayList<>();
        for (String item : mContext.getResources().getStringArray(R.array.country_or_area_code_list)) {
            // The asterisk is escaped because split takes a regular expression, so Name*123 gives
            // Name and 123; an entry without an asterisk leaves split[1] out of range.
            String[] split = item.split("\\*");
            list.add(new CountryModel(split[0], split[1]));
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_listview, null);
        dialog = DialogUtil.getPersonEditSexDialog(mContext, view, true);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(new CountryOrAreaAdapter(mContext, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list is the same list handed to the adapter, so the clicked position indexes it
                // directly.
                CountryModel model = list.get(position);
                resultHandler.handle(model.countryNumber, model.countryName);
                dialog.dismiss();
            }
        });
    }

    public void show() {
        // Built lazily on the first call; later calls show the same dialog with the list already
        // parsed.
        if (dialog == null) {
            initDialog();
        }
        dialog.show();
    }

    public interface ResultHandler {
        void handle(String code, String name);
    }
}
