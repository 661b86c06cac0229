/*
 * Shows added service entries as a text list, one string per row, with all behavior taken from
 * PhonesAdapter.
 */
package com.zalralix.ckg.ui.register.adapter;

import android.content.Context;

import com.zalralix.ckg.ui.userinfo.adapter.PhonesAdapter;

import java.util.List;

/**
 * 文字列表：添加的服务 (一行一条，同 PhonesAdapter)
 */
public class ServiceAdapter extends PhonesAdapter {

    public ServiceAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
