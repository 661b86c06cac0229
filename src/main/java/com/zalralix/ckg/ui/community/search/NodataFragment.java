/*
 * Shows the empty-results layout; HomeSearchActivity keeps it hidden until its NO_DATA screen is
 * selected.
 */
package com.zalralix.ckg.ui.community.search;

import android.os.Bundle;

import com.quadevo.base.common.BaseFragment;
import com.zalralix.ckg.R;

public class NodataFragment extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_not_data);
    }
}
