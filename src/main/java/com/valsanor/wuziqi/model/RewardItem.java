/*
 * Holds one reward entry from the server with its name, image, description, coin amount and action
 * string. The fields have getters only, and the manager stays null until setManager is called.
 */
package com.valsanor.wuziqi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.wuziqi.data.ManagerHolder;

/**
 * 奖励
 */

public class RewardItem extends ManagerHolder {

  @Expose
  @SerializedName("name")
  String name;

  @Expose
  @SerializedName("image")
  String image;

  @Expose
  @SerializedName("description")
  String description;

  @Expose
  @SerializedName("coin")
  int coin;

  @Expose
  @SerializedName("action")
  String action;

  public String getAction() {
    return action;
  }

  public int getCoin() {
    return coin;
  }

  public String getDescription() {
    return description;
  }

  public String getImage() {
    return image;
  }

  public String getName() {
    return name;
  }

  protected RewardItem() {
    super(null);
  }

}
