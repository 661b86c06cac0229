/*
 * Lets the user pick an attendance location on a Baidu map and upload it. initView starts the
 * shared LocationClient, registers a receiver for "address_success" broadcasts and creates the
 * GeoCoder, then reverse-geocodes the coordinates stored in preferences. Map taps, the iv_show
 * button and each such broadcast also send points to the GeoCoder. Each successful answer reaches
 * onGetReverseGeoCodeResult, which moves the marker and camera and overwrites the address and
 * coordinate fields. uploadAreaInfo sends whatever those fields hold when bt_address is pressed,
 * and onDestroy undoes the setup.
 */
package com.zalralix.ckg.ui.attendance.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.MapBean;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;

import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * Screen for picking an attendance location on a Baidu map. Every map tap and every location fix
 * is reverse-geocoded into an address. The bt_address button then uploads that address with the
 * latitude and longitude of the geocoded location.
 */
public class AttendanceAddressActivity extends BaseActivity implements OnGetGeoCoderResultListener {


    private SecondTitleBarViewTv rl_titlebar;
    private Button bt_address;
    private RxManager mRxManager;
    public static AttendanceAddressActivity instance = null;
    /**
     * Map extra from the launching intent; uploadAreaInfo reads its "token" entry, so the intent
     * must carry this map before bt_address is pressed.
     */
    private Map transferData;
    /**
     * Page opened in a web view when the server answers with a result other than 1.
     */
    private String fail_url;
    /**
     * Last reverse-geocoded address; null until the first successful result arrives.
     */
    private String address;
    /**
     * Latitude and longitude as strings; reserseCurrentGeoCode sets them from preferences before
     * each lookup, each successful result overwrites them, and uploadAreaInfo sends them as they
     * are.
     */
    private String latitude;
    private String longitude;
    private LocationReceiver receiver;
    private ImageView iv_show;
    private BaiduMap mBaiduMap;
    private MapView bmapView;
    private GeoCoder mSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_address);
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("采集考勤地点");
        rl_titlebar.setTvLeftText("关闭");
        rl_titlebar.setLeftOnclickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only tv_cancel closes the screen here; bt_address is handled in click.
        if (v.getId() == R.id.tv_cancel){
            finish();
        }
    }

    @Override
    public void initView() {
        super.initView();
        bmapView = findViewById(R.id.bmapView);
        bt_address = findViewById(R.id.bt_address);
        iv_show = findViewById(R.id.iv_show);
        mBaiduMap = bmapView.getMap();
        // Sets the shared openLocation flag and starts the shared LocationClient if one exists;
        // onDestroy clears the flag and stops the client, so the two must stay paired.
        CommonVar.getInstance().openLocation = true;
        LocationClient locationClient = CommonVar.getInstance().locationClient;
        if(locationClient != null){
            locationClient.start();
        }
        registerBroadCast();
        // Zoom 18 is applied once here; later results only recenter the map with newLatLng.
        MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(18.0f);
        mBaiduMap.setMapStatus(status);
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {
                // A tap switches the icon to location_other, then geocodes the tapped point; the
                // marker moves only once the result handler runs.
                iv_show.setImageResource(R.drawable.location_other);
                mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(point));
            }

            @Override
            public void onMapPoiClick(MapPoi poi) {
            }
        });
        iv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the stored device coordinates and switches the icon back to
                // location_me.
                reserseCurrentGeoCode();
                iv_show.setImageResource(R.drawable.location_me);
            }
        });
        // The static reference points at the newest instance and is cleared in onDestroy if it still
        // points at this screen.
        instance = this;
        // Every reverse-geocode call in this class goes through this one instance, and its answers
        // come back to onGetReverseGeoCodeResult.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        reserseCurrentGeoCode();
    }

    @Override
    public void initListener() {
        super.initListener();
        bt_address.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        mRxManager = new RxManager();
        // Both extras come from the launching intent and are null if it does not carry them.
        fail_url = getIntent().getStringExtra("fail_url");
        transferData = (Map) getIntent().getSerializableExtra("transferData");
    }

    @Override
    protected void click(View v) {
        super.click(v);
        if(v.getId() == R.id.bt_address){
            uploadAreaInfo();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result or any error code only shows a toast and returns, leaving the previous
        // marker and address as they were.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            //详细地址获取失败
            Toast.makeText(AttendanceAddressActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }

        // Clearing all overlays first keeps a single mylocation marker on the map.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(reverseGeoCodeResult.getLocation())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(reverseGeoCodeResult.getLocation()));
        ReverseGeoCodeResult.AddressComponent addressComponent = reverseGeoCodeResult.getAddressDetail();
        Log.i("反编=============", reverseGeoCodeResult.getAddress() + "/city=" + addressComponent.city
                + "/district=" + addressComponent.district + "/province=" + addressComponent.province + "/street=" + addressComponent.street +
                "/streetNumber=" + addressComponent.streetNumber);
        String city = addressComponent.city;
        // The address and the coordinates both follow the geocoded location.
        address = reverseGeoCodeResult.getAddress();
        latitude = String.valueOf(reverseGeoCodeResult.getLocation().latitude);
        longitude = String.valueOf(reverseGeoCodeResult.getLocation().longitude);
        List<PoiInfo> poiInfoList = reverseGeoCodeResult.getPoiList();
        if (poiInfoList != null) {
            for (int i = 0; i < poiInfoList.size(); i++) {
                PoiInfo poiInfo = poiInfoList.get(i);
                MapBean mapBean = new MapBean(poiInfo.location.latitude + "", poiInfo.location.longitude + "", poiInfo.name, poiInfo.address, city, poiInfo.location);
            }
        }
    }

    /**
     * Each "address_success" broadcast makes the screen re-read the stored coordinates and geocode
     * them; the receiver is unregistered in onDestroy.
     */
    private void registerBroadCast() {
        receiver = new LocationReceiver();
        registerReceiver(receiver,
                new IntentFilter("address_success"));
    }

    /**
     * 反编码当前坐标
     */
    public void reserseCurrentGeoCode() {
        // With no stored fix both keys default to "-1", so the query goes to latitude -1,
        // longitude -1; a stored value that is not a number makes Float.valueOf throw
        // NumberFormatException.
        longitude = PreferenceUtils.getInstance(getApplicationContext()).getString("lon_key","-1");
        latitude = PreferenceUtils.getInstance(getApplicationContext()).getString("lat_key","-1");
        LatLng point = new LatLng(Float.valueOf(latitude), Float.valueOf(longitude));
        mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(point));
    }

    public void uploadAreaInfo(){
        // Sends the token, the current time in whole seconds (5,250 ms becomes "5") and the
        // current address fields; the subscription is kept in mRxManager, which onDestroy clears.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().uploadAreaInfo(
                NetJsonParameterUtils.uploadAreaInfo(AttendanceAddressActivity.this,
                        String.valueOf(transferData.get("token")),
                        System.currentTimeMillis()/1000 + "",
                        latitude,
                        longitude,
                        address))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(AttendanceAddressActivity.this, "上传失败", Toast.LENGTH_LONG)
                                .show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Result 1 closes the screen; any other value opens fail_url in a web view
                        // and leaves this screen open.
                        if (baseBean.result == 1){
                            finish();
                        }else {
                            Intent intent = CommonVar.getInstance().startWebViewAct(
                                    AttendanceAddressActivity.this,
                                    fail_url);
                            startActivity(intent);
                        }
                    }
                }));
    }

    /**
     * Inner, non-static receiver so it can call reserseCurrentGeoCode on this activity.
     */
    public class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("address_success")) {
                reserseCurrentGeoCode();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down what initView and initData set up: the requests held in mRxManager, the
        // receiver, the GeoCoder, the map view, and the shared location flag and client.
        mRxManager.clear();
        unregisterReceiver(receiver);
        mSearch.destroy();
        bmapView.onDestroy();
        CommonVar.getInstance().openLocation = false;
        LocationClient locationClient = CommonVar.getInstance().locationClient;
        if (locationClient != null) {
            locationClient.stop();
        }
        if (instance == this) {
            instance = null;
        }
    }
}
