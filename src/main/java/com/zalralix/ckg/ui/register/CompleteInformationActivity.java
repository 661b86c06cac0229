/*
 * Collects optional profile details on two panels that a radio group switches between: basic info
 * with a profession field, and a list of interests the user adds one at a time. Tapping the
 * profession field opens ChoseTerritoryActivity for a result, and onActivityResult writes the
 * returned "RESULT" name into that field. The interest list and its InterestAdapter are built
 * lazily the first time the second panel is checked. The title bar's right button skips ahead to
 * MainActivity.
 */
package com.zalralix.ckg.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.MainActivity;
import com.zalralix.ckg.ui.register.adapter.InterestAdapter;
import com.zalralix.ckg.widget.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to radio_group for checked-state changes itself. Its inherited onClick also receives the
 * title-bar clicks and the view clicks registered in initListener.
 */
public class CompleteInformationActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private SecondTitleBarViewTv rl_titlebar;

    private RadioGroup radio_group;

    private LinearLayout ll_basic_info, ll_interest_hobby;

    private EditText et_interest_hobby;

    private TextView tv_work;

    private EditText et_name, et_company_name, et_address;

    private ImageView iv_add_interest;

    private ListViewForScrollView lv_interest;

    private InterestAdapter adapter;

    /**
     * Stays null until initAdapter runs and is never replaced after that, so the adapter sees each
     * interest added in onClick.
     */
    private List<String> list;

    private Button btn_complete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmp_info);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTitleText(getString(R.string.cmp_info));

        // The right button is labelled as skip, and its click reaches the tv_right case in
        // onClick.
        rl_titlebar.setTvRightOnclickListener(this);
        rl_titlebar.setTvRightName(getString(R.string.skip));
    }

    @Override
    public void initView() {
        radio_group = (RadioGroup) findViewById(R.id.radio_group);

        tv_work = (TextView) findViewById(R.id.tv_work);
        et_name = (EditText) findViewById(R.id.et_name);
        et_company_name = (EditText) findViewById(R.id.et_company_name);
        et_address = (EditText) findViewById(R.id.et_address);

        et_interest_hobby = (EditText) findViewById(R.id.et_interest_hobby);
        iv_add_interest = (ImageView) findViewById(R.id.iv_add_interest);
        ll_interest_hobby = (LinearLayout) findViewById(R.id.ll_interest_hobby);
        ll_basic_info = (LinearLayout) findViewById(R.id.ll_basic_info);
        lv_interest = (ListViewForScrollView) findViewById(R.id.lv_interest);
        btn_complete = (Button) findViewById(R.id.btn_complete);
    }

    @Override
    public void initListener() {
        radio_group.setOnCheckedChangeListener(this);
        tv_work.setOnClickListener(this);
        iv_add_interest.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_add_interest:
                // The text is trimmed, so "  chess " adds "chess" and clears the field, while "
                // " adds nothing and leaves the field as it is.
                String iv = et_interest_hobby.getText().toString().trim();
                if (!TextUtils.isEmpty(iv)) {
                    list.add(iv);
                    adapter.notifyDataSetChanged();
                    et_interest_hobby.setText("");
                }
                break;
            case R.id.tv_work:
                // The chosen name comes back through onActivityResult, which matches it by
                // REQUEST_CODE.
                Intent intent = new Intent(CompleteInformationActivity.this, ChoseTerritoryActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.tv_right:
                goMainActivity();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The checked id decides which panel is visible, and showing one panel hides the other.
        switch (i) {
            case R.id.rb_01:
                ll_basic_info.setVisibility(View.VISIBLE);
                ll_interest_hobby.setVisibility(View.GONE);
                break;
            case R.id.rb_02:
                ll_basic_info.setVisibility(View.GONE);
                ll_interest_hobby.setVisibility(View.VISIBLE);
                // initAdapter runs on every switch to rb_02, but its null check means only the
                // first call builds the list and adapter.
                initAdapter();
                break;
        }
    }

    private void initAdapter() {
        if (null == adapter) {
            list = new ArrayList<>();
            adapter = new InterestAdapter(this, list);
            lv_interest.setAdapter(adapter);
        }
    }

    /**
     * Request code 10 marks the profession picker, and onActivityResult ignores any other code.
     */
    private final int REQUEST_CODE = 10;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is null when the picker closes without calling setResult, for example through its
        // back icon, so tv_work keeps its previous text.
        if (null != data) {
            if (requestCode == REQUEST_CODE) {
                String type = data.getStringExtra("RESULT");
                tv_work.setText(type);
            }
        }
    }

    //跳转主页面
    private void goMainActivity() {
        // Starts MainActivity without finishing this screen, so it remains in the back stack.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
