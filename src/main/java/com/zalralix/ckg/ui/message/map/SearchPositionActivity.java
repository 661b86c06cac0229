/*
 * Lets the user type an address, geocodes it with the Baidu GeoCoder and finishes with the found
 * LatLng as the "map_bean" extra and RESULT_OK. The coder is created in initView, reports back to
 * this activity as its listener, and is destroyed in onDestroy. Cancel finishes with
 * RESULT_CANCELED, while a failed lookup shows a toast and keeps the page open for another try.
 */
package com.zalralix.ckg.ui.message.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.quadevo.base.common.BaseActivity;
import com.zalralix.mylibrary.R;

/**
 * 地图选点页的地址搜索：输入地址查出坐标，以 "map_bean"（LatLng）返回给 MapActivity
 */
public class SearchPositionActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    private EditText et_search;
    /**
     * Created in initView and released in onDestroy; the search click relies on it having been
     * set.
     */
    private GeoCoder mSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_position);
    }

    @Override
    public void initView() {
        super.initView();
        et_search = (EditText) findViewById(R.id.et_search);
        TextView tv_search = (TextView) findViewById(R.id.tv_search);
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_search.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    @Override
    protected void click(View v) {
        super.click(v);
        int id = v.getId();
        if (id == R.id.tv_search) {
            // Input that is blank after trimming is rejected with a toast before any lookup is
            // sent.
            String keyword = et_search.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                showToast("请输入地址");
                return;
            }
            // The same keyword is used as both the city and the address of the query.
            mSearch.geocode(new GeoCodeOption().city(keyword).address(keyword));
        } else if (id == R.id.tv_cancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result, an error code other than NO_ERROR, or a missing location all count as not
        // found and leave the activity open.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getLocation() == null) {
            showToast("未找到该地址");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("map_bean", result.getLocation());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

    }

    @Override
    protected void onDestroy() {
        // mSearch stays null if initView never ran, so the destroy call is guarded.
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();
    }
}
