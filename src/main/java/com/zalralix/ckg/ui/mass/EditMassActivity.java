/*
 * Screen that sets the act_edit_mass layout when created and keeps a new RxManager in a field;
 * title setup is left entirely to the base activity.
 */
package com.zalralix.ckg.ui.mass;

import android.os.Bundle;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.zalralix.mylibrary.R;

public class EditMassActivity extends BaseActivity {


    private RxManager mRxManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_mass);
        mRxManager = new RxManager();

    }

    @Override
    public void initTitleView() {
        super.initTitleView();

    }


}
