/*
 * Runs automatic attendance checks: a timer on the shared handler triggers a location fix, the fix
 * is reverse geocoded, the current Wi-Fi name and BSSID are added, and the server's remind details
 * decide whether to sign in, show a reminder or schedule the next check. A single instance holds
 * the location service, geocoder, last coordinates and the Rx subscriptions, and reports outcomes
 * through one AttendanceListener. Successful sign-ins and future duty times feed back into
 * addTimer, so the cycle continues while the server keeps returning a duty to wait for.
 */
package com.zalralix.ckg.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.RemindDetailBean;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.map.service.LocationService;

import rx.Subscriber;

public class AttendanceManager {
    private final String TAG = "AttendanceManager";

    private static AttendanceManager instance;
    AttendanceListener alistener;

    /**
     * Created lazily on the first call; isInit reports whether that has happened without creating
     * it.
     */
    public static AttendanceManager getInstance() {
        if (instance == null) instance = new AttendanceManager();
        return instance;
    }

    public static boolean isInit() {
        if (instance == null) {
            return false;
        }
        return true;
    }

    private String orgId;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    private AttendanceManager() {
        // The RxManager collects the subscription of each request made by getRemindDetail and
        // attendance.
        mRxManager = new RxManager();
    }

    private RxManager mRxManager;

    /**
     * Only one listener is kept; setting a new one replaces the previous one, and every callback
     * is skipped while it is null.
     */
    public void setAttendanceListener(AttendanceListener listener) {
        this.alistener = listener;
    }

    public void removeListener() {
        if (alistener != null) {
            alistener = null;
        }
    }

    /**
     * @param time 提醒时间,与系统时间的差
     */
    public void addTimer(long time) {
        Mylog.i("addTimer========================" + time);
        Handler handler = CommonVar.getInstance().getHandler();
        // Removing the pending runnable first keeps one check queued, so a later call replaces an
        // earlier delay instead of adding a second check.
        handler.removeCallbacks(runnable);
        // The delay is in milliseconds; callers pass seconds times 1000 or a fixed minute.
        handler.postDelayed(runnable, time);
    }

    public void removeTimer() {
        Handler handler = CommonVar.getInstance().getHandler();
        handler.removeCallbacks(runnable);
    }

    /**
     * Each firing starts a fresh location request, which drives the rest of the check.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            //发onHanlder线程执行代码
            getLocation();
        }

    };

    private boolean isWifiConnected() {
        ConnectivityManager con = (ConnectivityManager) CommonVar.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network counts: a device with Wi-Fi on but traffic on mobile data is
        // treated as not on Wi-Fi.
        NetworkInfo activeNetInfo = con.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    private void doCheckNext(String mLat, String mLng, String mCurrentCity) {
        // Without Wi-Fi the remind request still goes out, with empty BSSID and name, so only the
        // coordinates and place name carry information.
        if (!isWifiConnected()) {
            Mylog.i("doCheckNext========================isWifiConnected=false");
            getRemindDetail(mLat, mLng, "", "", mCurrentCity, 0);
            return;
        }
        WifiManager wifimanager = (WifiManager) CommonVar.getInstance().getContext()
                .getSystemService(Context.WIFI_SERVICE);

        String mWifiName = "";
        String mWifiSerial = "";
        if (wifimanager != null && wifimanager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifimanager.getConnectionInfo();
            String ssidString = wifiInfo.getSSID();
            if (!TextUtils.isEmpty(ssidString)) {
                // Android reports a decodable SSID wrapped in double quotes, so they are stripped:
                // "Office" becomes Office.
                mWifiName = ssidString.replace("\"", "");
            }
            // A null BSSID becomes an empty string so the request parameter is not null.
            mWifiSerial = wifiInfo.getBSSID() == null ? "" : wifiInfo.getBSSID();
            Mylog.i("AttendanceManagerAppGetWifiNameOnly: " + mWifiSerial);
            // The error is reported, but the request below still goes out, without the unknown name.
            if (mWifiName.contains("<unknown ssid>")) {
                // <unknown ssid> is the placeholder Android returns when the real name is
                // unavailable; it is cleared so the name passed on is empty.
                mWifiName = "";
                Mylog.e("<unknown ssid>");
                if (alistener != null) {
                    alistener.attendanceSignInError("获取wifi异常<unknown ssid>");
                }
            }
        }
        Mylog.i("doCheckNext========================" + mWifiSerial);
        getRemindDetail(mLat, mLng, mWifiSerial, mWifiName, mCurrentCity, 0);
    }

    public void getRemindDetail(final String mLat, final String mLng, final String mWifiSerial, final String mWifiName,
                                final String mCurrentCity, final int i) {

        // Only the coordinates and BSSID go into this request; the Wi-Fi name and place name are
        // kept by the closure for a possible sign-in call.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getRemindDetail(NetJsonParameterUtils.getRemindDetail(CommonVar.getInstance().getContext(),
                        mLat, mLng, mWifiSerial)).compose(RxSchedulerHelper.io_run())
                .subscribe(new Subscriber<BaseBean<RemindDetailBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                        Mylog.i("getRemindDetail========================onError");
                        if (alistener != null) {
                            alistener.attendanceSignInError("获取考勤详情异常");
                        }
                    }

                    @Override
                    public void onNext(BaseBean<RemindDetailBean> result) {
                        Mylog.i("getRemindDetail========================onNext");
                        // A result other than 1 ends the check silently: no listener callback and
                        // no new timer.
                        if (result.result == 1) {
                            RemindDetailBean rdb = result.data;
                            // Automatic sign-in needs auto mode on, a location or Wi-Fi rule
                            // enabled, and at least one of the four duty slots open; the Wi-Fi
                            // values are sent only when the Wi-Fi rule is on and the place and
                            // coordinates only when the location rule is on, otherwise empty
                            // strings.
                            if (rdb.isAuto == 1 && (rdb.isAddress == 1 || rdb.isWifi == 1) && (rdb.isOnDuty1 == 1 || rdb.isOnDuty2 == 1 || rdb.isOffDuty1 == 1 || rdb.isOffDuty2 == 1)) {
                                attendance(result.data.attendanceId, result.data.isOffDuty1,
                                        result.data.isOffDuty2, result.data.isOnDuty1, result.data.isOnDuty2,
                                        rdb.isWifi == 1 ? mWifiName : "", rdb.isAddress == 1 ? mCurrentCity : "",
                                        rdb.isAddress == 1 ? mLat : "", rdb.isAddress == 1 ? mLng : "",
                                        rdb.isWifi == 1 ? mWifiSerial : "");
                            } else if (result.data.isRemind == 1 && rdb.isAuto == 0 && (rdb.isAddress == 1 || rdb.isWifi == 1)
                                    && (rdb.isOnDuty1 == 1 || rdb.isOnDuty2 == 1 || rdb.isOffDuty1 == 1 || rdb.isOffDuty2 == 1)) {
                                if (alistener != null) {
                                    alistener.showRemind(rdb);
                                }
                                // Manual mode with reminders on shows the reminder and repeats the
                                // request; i starts at 0 from doCheckNext, so the calls with i =
                                // 0, 1 and 2 may each show a reminder and the one with i = 2
                                // stops, at most three requests per check.
                                if (i > 1) {
                                    return;
                                }
                                getRemindDetail(mLat, mLng, mWifiSerial, mWifiName, mCurrentCity, i + 1);
                            } else if (rdb.isAuto == 1 || rdb.isRemind == 1) {
                                // A future duty only: the difference is treated as seconds, so
                                // dutyTime 1000 and systemTime 700 give 300 and a timer of 300000
                                // ms.
                                long overTime = rdb.dutyTime - rdb.systemTime;
                                // A duty time already passed schedules nothing; a difference of 0
                                // posts the check immediately.
                                if (overTime < 0)
                                    return;
                                addTimer(overTime * 1000);
                            }
                        }
                    }
                }));
    }

    /**
     * 提交打卡
     */
    public void attendance( int id, int isOffDuty1, int isOffDuty2, int isOnDuty1,
                            int isOnDuty2, String mWifiName, String mCurrentCity,
                            String mLat, String mLng, String mWifiSerial) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .attendance(NetJsonParameterUtils.attendance(CommonVar.getInstance().getContext(), id, isOffDuty1, isOffDuty2,
                        isOnDuty1, isOnDuty2, mWifiName, mCurrentCity, mLat, mLng, mWifiSerial)).compose(RxSchedulerHelper.io_run())
                .subscribe(new Subscriber<BaseBean<RemindDetailBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                        if (alistener != null) {
                            alistener.attendanceSignInError("打卡接口异常");
                        }
                    }

                    @Override
                    public void onNext(BaseBean<RemindDetailBean> result) {
                        // A result other than 1 gives neither a success nor an error callback.
                        if (result.result == 1) {
                            if (alistener != null) {
                                alistener.attendanceSignInSuccess(result.data);
                                // The follow-up check one minute later is scheduled only when a
                                // listener is registered, since addTimer sits inside the null
                                // check.
                                addTimer(60 * 1000);
                            }
                        }
                    }
                }));
    }

    private GeoCoder mSearch;
    private LocationService locationService;

    /**
     * Set in onReceiveLocation before reverse geocoding starts and read back in the geocoder
     * callback, so the pair belongs to the same fix.
     */
    private String mLat;// 纬度
    private String mLng;// 经度

    public void getLocation() {
        // Setup runs once: the shared location service gets the option from
        // getOneLocationClientOption and the geocoder gets its result listener; both are reused on
        // later calls.
        if (locationService == null) {
            locationService = CommonVar.getInstance().getLocationService();
            locationService.setLocationOption(locationService.getOneLocationClientOption());
            Mylog.i("getLocation========================locationService");
            //创建反编码实例
            mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {
                    Mylog.i("getLocation========================onGetGeoCodeResult");
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    Mylog.i("getLocation========================onGetReverseGeoCodeResult");
                    // A failed reverse geocode reports an error and ends this check without a new
                    // timer.
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        Mylog.i("位置信息 定位失败");
                        if (alistener != null) {
                            alistener.attendanceSignInError("打卡异常，位置信息 定位失败");
                        }
                    } else {
                        // The first point of interest's name stands in as the place name; with no
                        // points it stays "未知" (unknown).
                        String currentCity = "未知";
                        if (result.getPoiList() != null && result.getPoiList().size() > 0) {
                            currentCity = result.getPoiList().get(0).name;
                        }
                        doCheckNext(mLat, mLng, currentCity);
                    }
                }
            });
        }
        // The listener is registered on every call because onReceiveLocation unregisters it after
        // each accepted fix.
        locationService.registerListener(listener);
        Mylog.i("getLocation========================start");
        locationService.start();
    }

    private BDAbstractLocationListener listener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, offline and network fixes are used; any other type leaves the listener
            // registered and the service running until a usable fix arrives.
            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation)) {
                Mylog.i("onReceiveLocation========================onReceiveLocation");
                // The fix is also saved as strings in the LoginPref_v3 preferences.
                PreferenceUtils instance = PreferenceUtils.getInstance(CommonVar.getInstance().getContext(),
                        "LoginPref_v3");
                instance.put("lon_key", location.getLongitude() + "");
                instance.put("lat_key", location.getLatitude() + "");
                instance.put("City_Key", location.getCity());
                instance.put("province_key", location.getProvince());
                mLng = location.getLongitude() + "";
                mLat = location.getLatitude() + "";
                // The service is shared, so it is stopped only when no other listener remains.
                locationService.unregisterListener(this); //注销掉监听
                if (locationService.getListenerCount() == 0) {
                    locationService.stop(); //停止定位服务
                }
                LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
                // The reverse geocode result arrives through the geocoder listener, which
                // continues with doCheckNext.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
            }
            Mylog.i("onReceiveLocation========================onReceiveLocation=1");
        }
    };

    /**
     * Callbacks for the outcome of a check: a reminder to show, a successful sign-in with the
     * server's data, or an error message.
     */
    public static interface AttendanceListener {

        void showRemind(RemindDetailBean rdb);

        void attendanceSignInSuccess(RemindDetailBean rdb);

        void attendanceSignInError(String msg);
    }
}
