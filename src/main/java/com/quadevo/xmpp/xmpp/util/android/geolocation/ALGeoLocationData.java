/*
 * Holds one location sample as strings: a cell area code and cell id, a latitude/longitude pair, a
 * separate CDMA latitude/longitude pair, and a Wi-Fi BSSID. It is handed to ALLocationListener
 * callbacks and can travel through Java serialization.
 */
package com.quadevo.xmpp.xmpp.util.android.geolocation;

import java.io.Serializable;

public class ALGeoLocationData implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -5373932336795106862L;

	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null until a
	 * setter stores something else.
	 */
	private String lac = "";
	private String cellid = "";
	private String lat = "";
	private String lng = "";
	private String cdmaLat = "";
	private String cdmaLon = "";
	private String bssid = "";

	public void setLac(String lac) {
		this.lac = lac;
	}

	public String getLac() {
		return lac;
	}

	public void setCellid(String Cellid) {
		this.cellid = Cellid;
	}

	public String getCellid() {
		return cellid;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLat() {
		return lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLng() {
		return lng;
	}

	/**
	 * Writes the field named cdmaLon, even though the accessor pair uses Lng.
	 */
	public void setCdmaLng(String lng) {
		this.cdmaLon = lng;
	}

	public String getCdmaLng() {
		return cdmaLon;
	}

	public void setCdmaLat(String lat) {
		this.cdmaLat = lat;
	}

	public String getCdmaLat() {
		return cdmaLat;
	}

	public void setBssid(String bssid) {
		// A null argument keeps the previous value, so bssid can never become null through this
		// setter.
		if (bssid == null)
			return;
		this.bssid = bssid;
	}

	public String getBssid() {
		return bssid;
	}
}
