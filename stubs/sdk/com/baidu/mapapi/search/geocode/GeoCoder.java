// Stand-in for the Baidu search SDK's GeoCoder (not served by Maven Central). No map data can be had
// here: a reverse lookup answers NO_ERROR for the point it was asked, its address and parts from the
// location stand-in's settings (baidu.location.address, else baidu.location.province + city), and one
// place at that point under that address; geocode (a name to a point) reports NETWORK_ERROR, as the
// SDK does without a network. Results come on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult(SearchResult.ERRORNO.NETWORK_ERROR);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult.AddressComponent parts = new ReverseGeoCodeResult.AddressComponent();
        parts.province = System.getProperty("baidu.location.province", "");
        parts.city = System.getProperty("baidu.location.city", "");
        parts.district = "";
        parts.street = "";
        parts.streetNumber = "";
        PoiInfo place = new PoiInfo();
        place.address = System.getProperty("baidu.location.address", parts.province + parts.city);
        place.name = place.address;
        place.city = parts.city;
        place.location = option.location;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, option.location,
                place.address, parts, Collections.singletonList(place));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
