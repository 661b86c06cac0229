/*
 * Holds location readings as strings: lac and cellid, lat and lng, a separate CDMA lat/lng pair,
 * and a bssid. Every field starts as "". Each setter stores its argument as given, except
 * setBssid, which ignores null so the bssid stays non-null.
 */
package com.quadevo.xmpp.xmpp.data;

public class GeographicLocation {
	private String lac       = "";
	private String cellid    = "";
	private String lat       = "";
	private String lng       = "";
	private String cdmaLat   = "";
	private String cdmaLon   = "";
	private String bssid     = "";
	
	public void setLac(String lac){
		this.lac = lac;
	}
	
	public String getLac(){
		return lac;
	}
	
	public void setCellid(String Cellid){
		this.cellid = Cellid;
	}
	
	public String getCellid(){
		return cellid;
	}
	
	public void setLat(String lat){
		this.lat = lat;
	}
	
	public String getLat(){
		return lat;
	}
	
	public void setLng(String lng){
		this.lng = lng;
	}
	
	public String getLng(){
		return lng;
	}
	
	/**
	 * setCdmaLng and getCdmaLng read and write the cdmaLon field.
	 */
	public void setCdmaLng(String lng) {
		this.cdmaLon  = lng;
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
		if (bssid == null) {
			return;
		}
		this.bssid = bssid;
	}
	
	public String getBssid() {
		return this.bssid;
	}
}
