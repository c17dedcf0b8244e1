/*
 * Carries a banner's image and target url from the server; as with the other models, the manager
 * starts null and is set after parsing.
 */
package com.valsanor.wuziqi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.wuziqi.data.ManagerHolder;

public class Banner extends ManagerHolder {

  @Expose
  @SerializedName("image")
  String image;

  @Expose
  @SerializedName("url")
  String url;

  public String getImage() {
    return image;
  }

  public String getUrl() {
    return url;
  }

  protected Banner() {
    super(null);
  }

}
