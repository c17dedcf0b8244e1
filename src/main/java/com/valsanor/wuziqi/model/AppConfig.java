/*
 * Carries server-side app settings such as contact ids and feature flags. The flags arrive as
 * strings, and the is-methods read them as true only for exactly "1", treating null or any other
 * value as false.
 */
package com.valsanor.wuziqi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.wuziqi.data.ManagerHolder;

import m.query.main.MQManager;
import m.query.main.MQUtility;

public class AppConfig extends ManagerHolder {

  @Expose
  @SerializedName("service_qq")
  String serviceQq;

  @Expose
  @SerializedName("service_wechat")
  String serviceWechat;

  @Expose
  @SerializedName("is_review")
  String review;

  @Expose
  @SerializedName("is_show_ad")
  String showAd;

  @Expose
  @SerializedName("is_support_app_store_review")
  String supportAppStoreReview;

  public AppConfig(MQManager manager) {
    super(manager);
  }

  /**
   * A blank or missing value falls back to a fixed default string, so callers never receive null
   * here.
   */
  public String getServiceQq() {
    if (MQUtility.instance().str().isBlank(serviceQq)) {
      return "123456789";
    }
    return serviceQq;
  }

  public String getServiceWechat() {
    return serviceWechat;
  }

  public boolean isReview() {
    if (review == null) {
      return false;
    }

    return review.equals("1");

  }

  public boolean isShowAd() {
    if (showAd == null) {
      return false;
    }

    return showAd.equals("1");
  }


  public boolean isSupportAppStoreReview() {
    if (supportAppStoreReview == null) {
      return false;
    }

    return supportAppStoreReview.equals("1");
  }

}
