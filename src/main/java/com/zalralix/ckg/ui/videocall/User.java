/*
 * Immutable pair of an integer user id and a display name.
 */
package com.zalralix.ckg.ui.videocall;

public class User{
  public final int uid;
  public final String name;

  public User(int uid, String name){
    this.uid = uid;
    this.name = name;
  }
  }
