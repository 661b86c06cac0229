// Stand-in for the Baidu location SDK's LocationClient (not served by Maven Central). There is no
// location service here: the fix comes from the system properties baidu.location.latitude,
// baidu.location.longitude, baidu.location.city and baidu.location.province. Without them each
// fix reports TypeNetWorkException, as the SDK does when it cannot reach its service.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            // 间隔不小于 1000 ms 时持续定位
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    /**
     * The context is ignored here; the SDK's client needs it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    /**
     * The option's coordinate type and address flag are ignored: coordinates come back as set, and
     * city and province are filled even without setIsNeedAddress(true), which the SDK needs before
     * it gives address fields.
     */
    private static BDLocation currentLocation() {
        String lat = System.getProperty("baidu.location.latitude");
        String lng = System.getProperty("baidu.location.longitude");
        if (lat == null || lng == null) {
            return new BDLocation(BDLocation.TypeNetWorkException, 0, 0, null, null);
        }
        try {
            return new BDLocation(BDLocation.TypeGpsLocation, Double.parseDouble(lat), Double.parseDouble(lng),
                    System.getProperty("baidu.location.city"), System.getProperty("baidu.location.province"));
        } catch (NumberFormatException e) {
            return new BDLocation(BDLocation.TypeNetWorkException, 0, 0, null, null);
        }
    }
}
