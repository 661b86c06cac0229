/*
 * Hosts EventsFragment as the whole content of the act_events_list layout.
 */
package com.zalralix.ckg.ui.community.events;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quadevo.base.common.BaseFragmentActivity;
import com.zalralix.ckg.R;

public class EventsListAcitivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_events_list);
    }

    @Override
    public void initView() {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only when main_content is empty, so one restored by the
        // FragmentManager after recreation is not added twice.
        if (fm.findFragmentById(R.id.main_content) == null) {
            addFragment(fm, new EventsFragment());
        }
    }

    private void addFragment(FragmentManager fm, Fragment fragment) {
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.main_content, fragment);
            transaction.commit();
        }


    }
}
