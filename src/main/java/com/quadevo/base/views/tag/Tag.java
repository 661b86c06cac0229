/*
 * Serializable value holder for one tag: an id and title, three drawable resource ids and a
 * checked flag, each read and written through plain getters and setters with no validation. The
 * no-argument constructor leaves the ints at 0, the title null and checked false, while the
 * two-argument constructor sets only the id and title.
 */
package com.quadevo.base.views.tag;

import java.io.Serializable;

/**
 * 标签对象
 */
public class Tag implements Serializable {

  /**
   * A fixed version id means Java serialization does not derive one from the class shape.
   */
  private static final long serialVersionUID = 2684657309332033242L;
  private int id;
  private int backgroundResId;// 背景资源ID
  private int leftDrawableResId;
  private int rightDrawableResId;
  private String title;
  private boolean isChecked;

  public Tag() {
  }

  public Tag(int id, String title) {
    this.id = id;
    this.title = title;
  }

  public int getBackgroundResId() {
    return backgroundResId;
  }

  public int getId() {
    return id;
  }

  public int getLeftDrawableResId() {
    return leftDrawableResId;
  }

  public int getRightDrawableResId() {
    return rightDrawableResId;
  }

  public String getTitle() {
    return title;
  }

  public boolean isChecked() {
    return isChecked;
  }

  public void setBackgroundResId(int resId) {
    this.backgroundResId = resId;
  }

  public void setChecked(boolean isChecked) {
    this.isChecked = isChecked;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setLeftDrawableResId(int resId) {
    this.leftDrawableResId = resId;
  }

  public void setRightDrawableResId(int resId) {
    this.rightDrawableResId = resId;
  }

  public void setTitle(String title) {
    this.title = title;
  }

}
