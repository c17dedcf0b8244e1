/*
 * Holds one shop entry as parsed from the server: name, image, coin value and an action string. It
 * has getters only, so its fields change only through JSON parsing.
 */
package com.valsanor.wuziqi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.wuziqi.data.ManagerHolder;

public class ShopItem extends ManagerHolder {

  @Expose
  @SerializedName("name")
  String name;

  @Expose
  @SerializedName("image")
  String image;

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

  public String getImage() {
    return image;
  }

  public String getName() {
    return name;
  }

  protected ShopItem() {
    super(null);
  }

}
