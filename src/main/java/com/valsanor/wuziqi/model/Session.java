/*
 * Groups a named list of lessons within a course; Course.getItemCount sums these lists and skips a
 * session whose items are null.
 */
package com.valsanor.wuziqi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.wuziqi.data.ManagerHolder;

import java.util.List;

public class Session extends ManagerHolder {

  @Expose
  @SerializedName("items")
  List<Lesson> items;

  @Expose
  @SerializedName("name")
  String name;


  public List<Lesson> getItems() {
    return items;
  }

  public String getName() {
    return name;
  }

  protected Session() {
    super(null);
  }
}
