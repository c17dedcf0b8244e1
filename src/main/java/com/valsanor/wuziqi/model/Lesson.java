/*
 * Holds one lesson of a course session: id, name and video url from the server, plus a local
 * selected flag that is not in the JSON.
 */
package com.valsanor.wuziqi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.wuziqi.data.ManagerHolder;

import m.query.main.MQUtility;

// 课程
public class Lesson extends ManagerHolder {

  @Expose
  @SerializedName("id")
  String id;

  @Expose
  @SerializedName("name")
  String name;

  @Expose
  @SerializedName("video_url")
  String videoUrl;

  boolean selected;

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  /**
   * True when the video url is blank or missing; it is judged by the url, not by the name.
   */
  public boolean isNameEmpty() {
    return MQUtility.instance().str().isBlank(getVideoUrl());
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  protected Lesson() {
    super(null);
  }

}
