/*
 * Serializable user profile keyed by jid. equals and hashCode use only jid, so two User objects
 * with the same jid match in sets and maps whatever their other fields hold. Every String field
 * starts as "", and every String setter and constructor ignores null, so none of them stores null.
 * setJid also cuts any resource part after the first '/', which makes a full jid and a bare jid
 * set through it compare equal.
 */
package com.quadevo.xmpp.xmpp.data;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {

	private static final long serialVersionUID = -7323314018400761124L;
	private String jid         = "";
	private String mark        = "";
	private String sex         = "";
	private String location    = "";
	private String distance    = "";
	private boolean isOnline     = false;
	private boolean isVip        = false;
	private String province    = "";
	private String city        = "";
	private String birthDay    = "";
	private String phone       = "";
	private String email       = "";
	private String signature   = "";
	private String popular     = "";
	private String pwd         = "";
	/**
	 * Starts as an empty list. setPhotos stores the given list object itself, including null, and
	 * getPhotos returns that same object, so later changes to the caller's list show up here.
	 */
	private ArrayList<Photo> photoList = new ArrayList<Photo>();
	private int numOfPic         = 0;
	private String subscription  = "";
	private String hometown      = "";
	/**
	 * Starts at -1 until setStatus is called.
	 */
	private int status          = -1;
	
	public User() {
		super();
	}
	
	/**
	 * Constructors keep the "" default when given null but, unlike setJid, store jid without
	 * removing a '/' part.
	 */
	public User(String jid) {
		super();
		if (jid != null)
			this.jid  = jid;
	}
	
	public User(String jid, String mark) {
		super();
		if (jid != null)
			this.jid  = jid;
		if (mark != null)
			this.mark = mark;
	}
	
	/**
	 * Keeps only the text before the first '/', so "u/r" becomes "u". A jid with no '/' is stored
	 * whole, and null leaves the old value in place.
	 */
	public void setJid(String jid) {
		if (jid != null)
			this.jid  = (jid.indexOf("/") != -1)?jid.substring(0, jid.indexOf("/")):jid;
	}

	public String getJid() {
		return this.jid;
	}

	/**
	 * setNick and getNick read and write the mark field.
	 */
	public void setNick(String mark) {
		if (mark != null)
			this.mark = mark;
	}

	public String getNick() {
		return this.mark;
	}

	public void setSex(String sex) {
		if (sex != null)
			this.sex = sex;
	}

	public String getSex() {
		return this.sex;
	}

	public void setLocation(String location) {
		if (location != null)
			this.location = location;
	}

	public String getLocation() {
		return this.location;
	}

	public void setDistance(String distance) {
		if (distance != null)
			this.distance = distance;
	}

	public String getDistance() {
		return this.distance;
	}
	
	public void setOnline(boolean online) {
		this.isOnline = online;
	}

	public boolean isOnline() {
		return this.isOnline;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}
	

	public void setProvince(String province) {
		if (province != null)
			this.province = province;
	}

	public String getProvince() {
		return this.province;
	}

	public void setCity(String city) {
		if (city != null)
			this.city = city;
	}

	public String getCity() {
		return this.city;
	}

	public void setBirthday(String birthDay) {
		if (birthDay != null)
			this.birthDay = birthDay;
	}

	/**
	 * Returns the value stored by setBirthday.
	 */
	public String getBirtyday() {
		return this.birthDay;
	}

	public void setPhone(String phone) {
		if (phone != null)
			this.phone = phone;
	}

	public String getPhone() {
		return this.phone;
	}

	public void setEmail(String email) {
		if (email != null)
			this.email = email;
	}

	public String getEmail() {
		return this.email;
	}

	public void setIsVip(boolean vip) {
		this.isVip = vip;
	}

	public boolean isVip() {
		return this.isVip;
	}

	public void setSignature(String signature) {
		if (signature != null)
			this.signature = signature;
	}

	public String getSignature() {
		return this.signature;
	}

	public void setPhotos(ArrayList<Photo> photoList) {
		this.photoList = photoList;
	}

	public ArrayList<Photo> getPhotos() {
		return this.photoList;
	}

	public void setSubscription(String subscription) {
		if (subscription != null)
			this.subscription = subscription;
	}

	public String getSubscription() {
		return this.subscription;
	}
	
	/**
	 * setPopularity and getPopularity read and write the popular field.
	 */
	public void setPopularity(String p) {
		if (p != null)
			this.popular = p;
	}
	
	public String getPopularity() {
		return this.popular;
	}
	
	public void setPwd(String pwd) {
		if (pwd != null)
			this.pwd = pwd;
	}
	
	public String getPwd() {
		return this.pwd;
	}
	
	public void setHomeTown(String home) {
		if (home != null)
			this.hometown = home;
	}
	
	public String getHomeTown() {
		return this.hometown;
	}

	/**
	 * Computes 31 * 1 + jid.hashCode(), or 31 for a null jid, so the hash depends only on jid, as
	 * equals does.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((jid == null) ? 0 : jid.hashCode());
		return result;
	}

	/**
	 * Requires exactly the same runtime class, so a subclass instance never equals a User. It then
	 * compares jid alone, counting two null jids as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		User other = (User) obj;
		if (jid == null) {
			if (other.jid != null)
				return false;
		} else if (!jid.equals(other.jid))
			return false;
		return true;
	}
}
