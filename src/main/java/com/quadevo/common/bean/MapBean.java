/*
 * Holds one place picked on a map and passes it between Android components as a Parcelable.
 * writeToParcel writes the five strings and then the LatLng. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.quadevo.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图上选中的一个地点：经纬度、地点名称、详细地址、城市
 */
public class MapBean implements Parcelable {
    public String lat;
    public String lng;
    public String addr_title;
    public String addr_detail;
    public String city;
    public LatLng location;

    /**
     * Stores lat and lng exactly as given and never checks them against location, so the strings
     * and the LatLng can disagree.
     */
    public MapBean(String lat, String lng, String addr_title, String addr_detail, String city, LatLng location) {
        this.lat = lat;
        this.lng = lng;
        this.addr_title = addr_title;
        this.addr_detail = addr_detail;
        this.city = city;
        this.location = location;
    }

    /**
     * Reads must follow the write order in writeToParcel: lat, lng, addr_title, addr_detail, city,
     * then location. Swapping two reads would silently swap their values.
     */
    protected MapBean(Parcel in) {
        lat = in.readString();
        lng = in.readString();
        addr_title = in.readString();
        addr_detail = in.readString();
        city = in.readString();
        // LatLng's own class loader is passed so the nested Baidu class can be found when
        // unparcelling.
        location = in.readParcelable(LatLng.class.getClassLoader());
    }

    /**
     * Android finds this static field by name to rebuild a MapBean from a Parcel. newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<MapBean> CREATOR = new Creator<MapBean>() {
        @Override
        public MapBean createFromParcel(Parcel in) {
            return new MapBean(in);
        }

        @Override
        public MapBean[] newArray(int size) {
            return new MapBean[size];
        }
    };

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getAddr_title() {
        return addr_title;
    }

    public void setAddr_title(String addr_title) {
        this.addr_title = addr_title;
    }

    public String getAddr_detail() {
        return addr_detail;
    }

    public void setAddr_detail(String addr_detail) {
        this.addr_detail = addr_detail;
    }

    public String getCity() {
        return city;
    }

    public LatLng getLocation() {
        return location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(addr_title);
        dest.writeString(addr_detail);
        dest.writeString(city);
        // The nested LatLng is written as a Parcelable, with the caller's flags passed through
        // unchanged.
        dest.writeParcelable(location, flags);
    }
}
