/*
 * Lets the user pick a place on a map, then either returns it to the caller or sends it as a chat
 * message. The first accepted location fix centers the map and starts a reverse geocode. Each
 * geocode result refills datalist with nearby places, which MapAdapter lists and marks at
 * selectPosition. Tapping a row, the locate icon, a search result or the end of a drag recenters
 * the map; all but a row tap also reload the list. On confirm, chart_type 0 returns the selected
 * MapBean. Types 1 and 2 snapshot the map, draw a pin on it, save it as a PNG, upload it and send
 * a transfer message with the uploaded URL.
 */
package com.zalralix.ckg.ui.message.map;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.quadevo.base.Utils.ScreenUtil;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.bean.MapBean;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.UpdateDataBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.upload.UploadUtils;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.MsgForwardBean;
import com.zalralix.ckg.ui.message.map.service.LocationService;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Subscriber;

/**
 * 地图
 */
public class MapActivity extends BaseActivity implements OnGetGeoCoderResultListener,
        BaiduMap.OnMapStatusChangeListener {

    private MapView bmapView;
    // 显示位置图标的控件
    private ImageView iv_show;
    // 发起搜索
    private RelativeLayout rl_search;

    private BaiduMap mBaiduMap;
    private GeoCoder mSearch;
    /**
     * Last known device position. It is seeded from the map's initial center and replaced by each
     * accepted location fix; the locate icon recenters on it.
     */
    private LatLng mLoactionLatLng;

    private LocationService locService;

    /**
     * Stays true until the first accepted fix, so only that fix moves the camera and starts a
     * geocode. Later fixes only move the my-location dot and update mLoactionLatLng.
     */
    private boolean isFirst = true;
    /**
     * Set when a touch is released and cleared by the next onMapStatusChangeFinish. Only that
     * finish reloads nearby places, so camera animations started by initOverlay alone never
     * trigger a reload.
     */
    private boolean isChangeFinish;
    // 获取周边数据回调
    private List<MapBean> datalist;
    /**
     * Created lazily by the first successful geocode result, so it is null until then.
     */
    private MapAdapter adapter;
    private ListView lv_addr;
    // 根据经纬度获取地址的进度
    private ProgressBar pb_location_load_bar;

    // 不同界面跳转到地图界面，标识值
    // 0：活动地点 1、2：发送位置消息
    private int chart_type;
    /**
     * Holds the upload subscriptions; it is cleared in onDestroy.
     */
    private RxManager mRxManager;
    // 选择的位置信息
    private MapBean mapBean;
    private SecondTitleBarViewTv rl_titlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // A missing extra gives 0, the event-place mode.
        chart_type = getIntent().getIntExtra("chart_type", 0);
        mRxManager = new RxManager();
        preferences = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref_v3");
    }

    /**
     * Shown while the snapshot and upload run. It is cancelled when the snapshot fails, or when
     * the upload completes or fails.
     */
    private Dialog dialog_loading;
    private PreferenceUtils preferences;

    @Override
    public void initView() {
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.please_wait, true);

        iv_show = findViewById(R.id.iv_show);
        rl_search = findViewById(R.id.rl_search);

        bmapView = findViewById(R.id.bmapView);
        lv_addr = findViewById(R.id.lv_addr);
        pb_location_load_bar = findViewById(R.id.pb_location_load_bar);
        // Must run after bmapView is found, because it takes the map from that view.
        initLocation();

        iv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回到当前位置
                if (mLoactionLatLng != null) {
                    iv_show.setImageResource(R.drawable.location_me);

                    // Moves the mark to the first row before the list is reloaded around the
                    // device position.
                    setSelectPosition(0);
                    initOverlay(mLoactionLatLng, false);

                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLoactionLatLng));
                }
            }
        });

        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 搜索
                Intent intent = new Intent(MapActivity.this, SearchPositionActivity.class);
                // Request code 1111 is matched in onActivityResult, which reads a LatLng under
                // "map_bean".
                startActivityForResult(intent, 1111);
            }
        });

        lv_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 keeps the current icon and any other row shows the other-place icon. The
                // camera moves, but isChangeFinish stays false, so the list is not reloaded.
                setSelectPosition(position);
                if (position != 0) {
                    iv_show.setImageResource(R.drawable.location_other);
                }
                initOverlay(datalist.get(position).getLocation(), false);
            }
        });

        // The same list object is kept for the activity's life. Geocode results clear and refill
        // it in place, so the adapter, which holds this reference, sees the new rows.
        datalist = new ArrayList<>();
    }

    private void initLocation() {
        mBaiduMap = bmapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        bmapView.setPadding(3, 0, 0, 3);
        // 不显示缩放比例尺
        bmapView.showZoomControls(false);
        // Starts at zoom level 18. Later moves through initOverlay change only the center.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(18);
        mBaiduMap.setMapStatus(u);

        // 设置开始滑动
        mBaiduMap.setOnMapTouchListener(touchListener);
        mLoactionLatLng = mBaiduMap.getMapStatus().target;

        // 设置状态变更时回调
        mBaiduMap.setOnMapStatusChangeListener(this);

        // -----------location config ------------
        locService = CommonVar.getInstance().getLocationService();

        LocationClientOption mOption = locService.getDefaultLocationClientOption();
        locService.setLocationOption(mOption);
        locService.registerListener(listener);
        locService.start();

        // 实现MyLocation图样
        mBaiduMap.setMyLocationEnabled(true);

        // 初始化搜索模块，注册事件监听//解析地址信息
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    /**
     * Index into datalist that setDataBack sends or returns. setSelectPosition keeps it in step
     * with the adapter's mark.
     */
    private int selectPosition = 0;

    /**
     * Before the adapter exists, only the field is updated; the adapter then starts with its own
     * default of 0.
     */
    private void setSelectPosition(int position) {
        selectPosition = position;
        if (adapter != null) {
            adapter.setSelectPosition(position);
        }
    }

    private BDAbstractLocationListener listener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {// 获取定位成功后返回的定位信息。如果定位失败返回null
            // Only GPS, network and offline fix types are accepted; any other type is ignored.
            if (null != bdLocation) {
                int errorCode = bdLocation.getLocType();
                if (errorCode == BDLocation.TypeGpsLocation || errorCode == BDLocation.TypeNetWorkLocation || errorCode == BDLocation.TypeOffLineLocation) {
                    MyLocationData locData = new MyLocationData.Builder().latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
                    mBaiduMap.setMyLocationData(locData);
                    mLoactionLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    if (isFirst) {
                        isFirst = false;
                        initOverlay(mLoactionLatLng, false);
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLoactionLatLng));
                    }
                }
            }
        }
    };

    BaiduMap.OnMapTouchListener touchListener = new BaiduMap.OnMapTouchListener() {
        @Override
        public void onTouch(MotionEvent motionEvent) {
            // Only the finger lift counts, so the status change that follows is treated as a user
            // drag.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // 抬起时更新状态改变
                isChangeFinish = true;
                // 移动了图标改变
                iv_show.setImageResource(R.drawable.location_other);
            }
        }
    };


    @Override
    protected void click(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.tv_right) {
            // 数据归位
            setDataBack();
        }
    }

    protected void setDataBack() {
        // With no rows, or an index past the end, the screen closes without a result. For example,
        // size 3 with selectPosition 2 picks the third row, and size 0 just finishes.
        if (datalist != null && datalist.size() > selectPosition) {
            mapBean = datalist.get(selectPosition);
            // Any chart_type other than 0, 1 or 2 does nothing, and the screen stays open.
            switch (chart_type) {
                case 0:
                    Intent intent = new Intent();
                    intent.putExtra("addr", mapBean);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 1:
                    // 聊天
                    getCurrentBitmap();
                    break;
                case 2:
                    //owm_zone
                    getCurrentBitmap();
                    break;
            }
        } else {
            finish();
        }
    }

    // 获取当前截图的bitmap
    private void getCurrentBitmap() {
        // 对地图进行截图
        dialog_loading.show();
        // The snapshot arrives asynchronously, and the whole send chain continues from this
        // callback.
        mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                Bitmap pinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin);
                Bitmap newBitmap = addCen(bitmap, pinBitmap);
                // addCen gives null for a missing or empty snapshot or a drawing error. The dialog
                // is then closed and nothing is saved or sent.
                if (newBitmap == null) {
                    if (dialog_loading != null && dialog_loading.isShowing()) {
                        dialog_loading.cancel();
                    }
                    return;
                }
                saveBitmap(newBitmap);
            }
        });
    }

    private void picUpload() {
        // Same fixed file that saveBitmap writes, so each send overwrites the previous image.
        File file = new File(FileUtils.getImageCache(this), "map_name.png");
        UploadUtils uploadUtils = new UploadUtils(this, mRxManager);
        uploadUtils.addSubscribe(new Subscriber<UpdateDataBean>() {
            @Override
            public void onCompleted() {
                if (dialog_loading != null && dialog_loading.isShowing()) {
                    dialog_loading.cancel();
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast("图片上传失败");
                if (dialog_loading != null && dialog_loading.isShowing()) {
                    dialog_loading.cancel();
                }
            }

            @Override
            public void onNext(UpdateDataBean updateDataBean) {
                String webPathUrl = updateDataBean.webPathUrl;
                // The message is sent only after the server returns the image URL.
                sendLocationMsg(webPathUrl);
            }
        });
        // The millis and a random 0 to 8 are added as numbers before ".png" is appended. For
        // example, 1000 + 4 gives "1004.png".
        uploadUtils.uploadFile(file, "pic", System.currentTimeMillis() + new Random().nextInt(9) + ".png");
    }

    private void sendLocationMsg(String url) {
        // mapBean was set in setDataBack before the snapshot began.
        MsgForwardBean bean = MessageUtil.createMsgForwardBean(url, mapBean.getLat(), mapBean.getLng(), mapBean.getAddr_title(), mapBean.getAddr_detail());
        String str = new Gson().toJson(bean);
        // toChatBean and toChatGroup are read from the intent in initTitleView, only for chart
        // types 1 and 2.
        Message message = MessageUtil.createTransferMsg(CommonVar.getInstance().getPerferceMap().get("uid"),
                toChatBean.user_id, toChatGroup.getId(), getIntent().getStringExtra("subject_id"), getIntent().getStringExtra("subject_name"), str, null, str, "transfer");
        // An empty or "0" group id selects send mode 0; any other id selects mode 1.
        if (TextUtils.isEmpty(toChatGroup.getId()) || toChatGroup.getId().equals("0")) {
            CommonVar.getInstance().sendMessage(message, 0);
        } else {
            CommonVar.getInstance().sendMessage(message, 1);
        }
        // 聊天界面更新显示完分享内容返回
        Intent intent = new Intent(ConstantReceiver.SHARE_FORWARD);
        intent.putExtra("message_id", message.getMsgId());
        if (!(TextUtils.isEmpty(toChatGroup.getId()) || toChatGroup.getId().equals("0"))) {
            intent.putExtra("gid", toChatGroup.getId());
        }
        sendBroadcast(intent);
        showToast("发送成功");
        finish();
    }

    private SimpleUserBean toChatBean;
    private Group toChatGroup;

    /**
     * Deletes the old image and writes the bitmap as PNG; the quality value has no effect for
     * lossless PNG. The bitmap is recycled in finally, and the upload starts even if writing
     * failed.
     */
    protected void saveBitmap(Bitmap bitmap) {
        File file = new File(FileUtils.getImageCache(this), "map_name.png");
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 95, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
        picUpload();
    }

    /**
     * 在地图中间添加图标
     */
    private Bitmap addCen(Bitmap bitmap, Bitmap cen) {
        // A missing or zero-size snapshot gives null; a missing or zero-size pin returns the
        // snapshot unchanged.
        if (bitmap == null) {
            return null;
        }
        if (cen == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cw = cen.getWidth();
        int ch = cen.getHeight();
        if (w == 0 || h == 0) {
            return null;
        }
        if (cw == 0 || ch == 0) {
            return bitmap;
        }
        // 建位图
        Bitmap newbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try {
            // 创建一个带bitmap的画布
            Canvas canvas = new Canvas(newbitmap);
            // 画bitmap
            canvas.drawBitmap(bitmap, 0, 0, null);
            // 在中间画图标
            canvas.drawBitmap(cen, (w - cw) / 2, (h - ch - ScreenUtil.dpTopx(this, 56)) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        } finally {
            // The input snapshot is always recycled, even on success, so callers must use only the
            // returned bitmap.
            bitmap.recycle();
        }
        return newbitmap;
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        // Type 0 only sets the labels. Types 1 and 2 also load the chat target user and group that
        // sendLocationMsg needs.
        switch (chart_type) {
            case 0:
                rl_titlebar.setTitleText("活动地点");
                rl_titlebar.setTvRightName("确定");
                break;
            case 1:
            case 2:
                rl_titlebar.setTitleText("我的地址");
                toChatBean = (SimpleUserBean) getIntent().getSerializableExtra("to_chat");
                toChatGroup = (Group) getIntent().getSerializableExtra("to_group");
                rl_titlebar.setTvRightName("发送");
                break;
        }
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
    }

    @Override
    protected void onPause() {
        // The map view must get the activity's lifecycle calls itself.
        bmapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        bmapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The geocoder is destroyed and the listener unregistered before the location service is
        // stopped.
        bmapView.onDestroy();
        mSearch.destroy();
        mRxManager.clear();
        locService.unregisterListener(listener);
        locService.stop();
        mBaiduMap.clear();
        super.onDestroy();
    }

    /**
     * Empty; this class issues only reverse geocodes.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // 根据经纬度获取周边坐标信息
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            // 获取反向地理编码结果
            List<PoiInfo> list = result.getPoiList();
            // On success, the spinner is hidden even when the place list is null. On failure, the
            // spinner stays visible and a toast is shown.
            if (list != null) {
                datalist.clear();
                for (int i = 0; i < list.size(); i++) {
                    PoiInfo poiInfo = list.get(i);
                    // Latitude and longitude are stored as strings made by concatenation, next to
                    // the original LatLng.
                    MapBean bean = new MapBean(poiInfo.location.latitude + "", poiInfo.location.longitude + "", poiInfo.name, poiInfo.address, poiInfo.city, poiInfo.location);
                    datalist.add(bean);
                }
                // The first result creates the adapter on the shared list; later results only
                // refresh it.
                if (adapter == null) {
                    adapter = new MapAdapter(datalist, this);
                    lv_addr.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            pb_location_load_bar.setVisibility(View.GONE);
        } else {
            showToast("抱歉，未能找到结果");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled search changes nothing.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 1111:
                // The search screen returns a LatLng; the camera moves to it, and the list is
                // rebuilt around it.
                LatLng latLng = data.getParcelableExtra("map_bean");
                if (latLng != null) {
                    iv_show.setImageResource(R.drawable.location_other);
                    if (adapter != null) {
                        selectPosition = 0;
                        adapter.setSelectPosition(0);
                    }
                    initOverlay(latLng, false);
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
                }
                break;
            // Request code 100 also closes this screen.
            case 100:
                finish();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 将地图中心移动到指定坐标
    private void initOverlay(LatLng latLng, boolean isChangeListener) {
        // Only the center changes. The animation's finish reaches onMapStatusChangeFinish, which
        // ignores it unless a touch set isChangeFinish.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // 手动拖动结束后重新获取周边信息
        if (isChangeFinish) {
            // Cleared first, so the recentering animation started below does not trigger another
            // reload.
            isChangeFinish = false;
            pb_location_load_bar.setVisibility(View.VISIBLE);
            // Old rows are removed and the spinner shown right away, while the new geocode for the
            // drag target runs.
            datalist.clear();
            initOverlay(mapStatus.target, true);
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                lv_addr.setSelection(0);
                // The adapter's highlight and the selected index are both moved to row 0 here.
                setSelectPosition(0);
            }
        }
    }
}
