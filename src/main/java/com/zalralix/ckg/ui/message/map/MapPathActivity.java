/*
 * Shows a destination on a Baidu map with a dropping marker and an address info window, and offers
 * navigation through the Baidu, Gaode or Tencent map app. Coordinates come from the "lat"/"lng"
 * string extras, falling back to the stored "lat_key"/"lon_key" preferences when either extra is
 * empty. A LocationClient is started with a one-second scan span and stopped in onDestroy along
 * with the map view, while onPause and onResume are forwarded to the MapView.
 */
package com.zalralix.ckg.ui.message.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.dialog.CommonButtonDialog;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.mylibrary.R;

public class MapPathActivity extends BaseActivity {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    /**
     * latx/laty hold only the intent coordinates and feed navigation; destination_lat/lng hold the
     * displayed point, which may come from preferences instead.
     */
    private double destination_lat,destination_lng,latx,laty;
    BitmapDescriptor mylocation = BitmapDescriptorFactory
            .fromResource(R.drawable.mylocation);
    private Marker mMarkerA;
    private InfoWindow mInfoWindow;
    private boolean is_activity;
    private TextView tv_address_tag,tv_address;
    private String address,address_tag;
    private SecondTitleBarViewImg rl_titlebar;
    private ImageView iv_map_navigation;
    private CommonButtonDialog buttonDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_layout);
        String lat = getIntent().getStringExtra("lat");
        String lng = getIntent().getStringExtra("lng");
        // Parsed only when both extras are present; otherwise latx and laty keep their default
        // 0.0.
        if(!TextUtils.isEmpty(lat)&&!TextUtils.isEmpty(lng)){
            latx =  Double.valueOf(lat);
            laty =  Double.valueOf(lng);
        }
        address=getIntent().getStringExtra("addr");
        address_tag=getIntent().getStringExtra("address_tag");
        is_activity=getIntent().getBooleanExtra("is_activity",false);
        Mylog.i("目的地的经纬度============"+lat+"/"+lng);
        if(!TextUtils.isEmpty(lat)&&!TextUtils.isEmpty(lng)){
            destination_lat=Double.parseDouble(lat);
            destination_lng=Double.parseDouble(lng);
        }else{
            String lat_key= PreferenceUtils.getInstance(this).getString("lat_key","");
            String lon_key=PreferenceUtils.getInstance(this).getString("lon_key","");
            // If the preferences hold no value the default "" reaches parseDouble, which throws
            // NumberFormatException and ends onCreate.
            destination_lat=Double.parseDouble(lat_key);
            destination_lng=Double.parseDouble(lon_key);
        }
        mMapView = (MapView)findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);//开启定位图层
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//设置当前地图显示模式
        mMapView.setPadding(3, 0, 0, 3);
        //去掉百度地图的缩放按钮
        mMapView.showZoomControls(false);
        //地图缩放大小
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18.0f);
        // Zoom 18 is set at once, then the camera animates to the destination at the same zoom.
        mBaiduMap.setMapStatus(msu);
        // The overlay reads address and is_activity, so those extras must already be read above.
        initOverlay();
        LatLng center = new LatLng(destination_lat, destination_lng);
        //定义地图状态
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(center).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // Location setup failures are caught and printed, so the map and marker still show without
        // a position fix.
        try {
            //定位初始化
            mLocClient = new LocationClient(this);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            option.setCoorType("bd09ll");
            // Requests a location update every 1000 ms in the bd09ll coordinate system.
            option.setScanSpan(1000);
            mLocClient.setLocOption(option);
            mLocClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("位置信息");
        rl_titlebar.setBtnLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        iv_map_navigation = (ImageView) findViewById(R.id.iv_map_navigation);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address_tag= (TextView) findViewById(R.id.tv_address_tag);
        tv_address.setText(address);
        tv_address_tag.setText(address_tag);
        iv_map_navigation.setOnClickListener(this);
    }

    /**
     * Places a draggable marker with the mylocation icon at zIndex 9; the info window is only
     * built when address is non-empty, with an event-address prefix when is_activity is set.
     */
    public void initOverlay() {
        LatLng ll = new LatLng(destination_lat,destination_lng);
        MarkerOptions ooA = new MarkerOptions().position(ll)
                .icon(mylocation).zIndex(9).draggable(true);
        // 掉下动画
        ooA.animateType(MarkerOptions.MarkerAnimateType.drop);
        mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
        //创建InfoWindow展示的view
        Button button = new Button(getApplicationContext());
        button.setTextColor(getResources().getColor(R.color.black));
        button.setTextSize(14);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setBackgroundResource(R.drawable.map);
        if(!TextUtils.isEmpty(address)){
            if(is_activity){
                button.setText("活动举办地址："+"\n"+ address);
            }else{
                button.setText(address);
            }            LatLng latLng = mMarkerA.getPosition();
            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), latLng, -47, null);
            mBaiduMap.showInfoWindow(mInfoWindow);
        }
    }
    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }
    /**
     * Tear-down runs location, layer, map view, then the bitmap descriptor, so the icon is
     * recycled only after the map that drew it is destroyed.
     */
    @Override
    protected void onDestroy() {
        //退出时销毁定位
        if(mLocClient!=null){
            mLocClient.stop();
        }
        // 关闭定位图层
        if(mBaiduMap!=null){
            mBaiduMap.setMyLocationEnabled(false);
        }
        if(mMapView!=null){
            mMapView.onDestroy();
            mMapView = null;
        }

        if(mylocation!=null){
            mylocation.recycle();
        }
        super.onDestroy();
    }
    /**
     * The base class handles the click first; the navigation icon opens the app chooser and
     * iv_left acts as back.
     */
    public void onClick(View v){
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_map_navigation) {
            showButtonDialog();
        } else if (id == R.id.iv_left) {
            onBackPressed();
        }
    }
    /**
     * The dialog is built once and reused; the label order fixes the switch positions 0, 1 and 2.
     */
    public void showButtonDialog() {
        if(buttonDialog == null){
            buttonDialog = new CommonButtonDialog(
                    this,
                    new String[]{"百度地图", "高德地图","腾讯地图"},
                    new CommonButtonDialog.OnClickLister() {
                        @Override
                        public void onItemClick(int position) {
                           switch (position){
                               case 0:
                                   // Each option checks that the app is installed before launching
                                   // it with latx, laty and the address, and otherwise shows a
                                   // toast.
                                   if (MapUtil.isBaiduMapInstalled(MapPathActivity.this)) {
                                       MapUtil.openBaiDuNavi(MapPathActivity.this,latx, laty,address);
                                   } else {
                                       showToast("尚未安装百度地图");
                                   }
                                   break;
                               case 1:
                                   if (MapUtil.isGdMapInstalled(MapPathActivity.this)) {
                                       MapUtil.openGaoDeNavi(MapPathActivity.this,latx, laty,address);
                                   } else {
                                       showToast("尚未安装高德地图");
                                   }
                                   break;
                               case 2:
                                   if (MapUtil.isTencentMapInstalled(MapPathActivity.this)) {
                                       MapUtil.openTencentMap(MapPathActivity.this,latx, laty,address);
                                   } else {
                                       showToast("尚未安装腾讯地图");
                                   }
                                   break;
                           }
                        }
                });
        }
        buttonDialog.show();
    }
}
