/*
 * Shows industry field entries as a text list, one string per row, with all behavior taken from
 * PhonesAdapter.
 */
package com.zalralix.ckg.ui.register.adapter;

import android.content.Context;

import com.zalralix.ckg.ui.userinfo.adapter.PhonesAdapter;

import java.util.List;

/**
 * 文字列表：行业领域 (一行一条，同 PhonesAdapter)
 */
public class TerritoryAdapter extends PhonesAdapter {

    public TerritoryAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
