/*
 * Serializable photo record: an id, two file ids (small_pic for the thumbnail and large_pic for
 * the full picture), two local paths and an isNewPic flag. Fields start as "" or false. The
 * three-argument constructor fills id and both file ids, and the paths stay "".
 */
package com.quadevo.xmpp.xmpp.data;

import java.io.Serializable;

public class Photo implements Serializable{
	/**
	 * Fixed serialization version id; a stream written under a different value fails to
	 * deserialize into this class.
	 */
	private static final long serialVersionUID = -721508621238499817L;
	private String id          = "";
	private String small_pic   = "";
	private String large_pic   = "";
	private String ThumbnailPath = "";
	private String PicPath       = "";
	private boolean isNewPic     = false;
	
	public Photo() {
		super();
	}

	public Photo(String id, String Thumbnail, String large_pic) {
		super();
		this.id = id;
		this.small_pic = Thumbnail;
		this.large_pic = large_pic;
	}
	
	/**
	 * setOrder and getOrder read and write the id field, the same value that the constructor's
	 * first argument sets.
	 */
	public void setOrder(String id) {
		this.id = id;
	}
	
	public String getOrder() {
		return id;
	}	

	/**
	 * The thumbnail file id lives in small_pic and the picture file id in large_pic; these are
	 * kept apart from ThumbnailPath and PicPath.
	 */
	public void setThumbnailFileid(String fileid) {
		this.small_pic = fileid;
	}

	public String getThumbnailFileid() {
		return this.small_pic;
	}

	public void setPicFileid(String id) {
		this.large_pic = id;
	}

	public String getPicFileid() {
		return this.large_pic;
	}

	public void setThumbnailPath(String path) {
		this.ThumbnailPath = path;
	}

	public String getThumbnailPath() {
		return this.ThumbnailPath;
	}

	public void setPicPath(String path) {
		this.PicPath = path;
	}

	public String getPicPath() {
		return this.PicPath;
	}

	public void setNewPic(boolean isNewPic) {
		this.isNewPic = isNewPic;
	}
	
	public boolean isNewPic() {
		return isNewPic;
	}
}
