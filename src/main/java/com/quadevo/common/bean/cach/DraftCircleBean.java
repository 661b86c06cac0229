/*
 * Serializable draft of a circle being created, holding its name, intro, category text and id,
 * cover, user id and cover type as private strings. It is filled either through the seven-argument
 * constructor or through the no-argument constructor followed by the setters. toString prints
 * every field.
 */
package com.quadevo.common.bean.cach;

import java.io.Serializable;

public class DraftCircleBean implements Serializable {
	
	private String circleName;//圈子名称
	
	private String introduce;//圈子简介
	
	private String classify;//圈子分类
	
	private String pic;//封面图片
	
	private String uid;//用户ID
	
	private String classify_id;//圈子种类id
	
	private String pic_type;//封面类型   0-图片   2-视频
	
	/**
	 * Leaves every field null, so read values only after the setters have run.
	 */
	public DraftCircleBean(){
		
	}
	
	/**
	 * Arguments are assigned in declaration order; because all seven are Strings, swapping two of
	 * them still compiles but stores the values in the wrong fields.
	 */
	public DraftCircleBean(String circleName, String introduce, String classify, String pic, String uid,String classify_id,String pic_type) {
		this.circleName = circleName;
		this.introduce = introduce;
		this.classify = classify;
		this.pic = pic;
		this.uid = uid;
		this.classify_id = classify_id;
		this.pic_type = pic_type;
	}

	@Override
	public String toString() {
		// Fields that were never set concatenate as the text null.
		return "DraftCircleBean [circleName=" + circleName + ", introduce=" + introduce + ", classify=" + classify +
				", pic=" + pic + ", uid=" + uid + ", classify_id=" + classify_id + ", pic_type=" + pic_type + "]";
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getClassify_id() {
		return classify_id;
	}

	public void setClassify_id(String classify_id) {
		this.classify_id = classify_id;
	}

	public String getPic_type() {
		return pic_type;
	}

	public void setPic_type(String pic_type) {
		this.pic_type = pic_type;
	}
}
