/*
 * Pairs the parsed user info and auth info of a signed-in account and passes its manager on to
 * both whenever they are read or set. isAuthExpired judges the token from the auth info numbers.
 */
package com.valsanor.wuziqi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.wuziqi.data.ManagerHolder;

import m.query.main.MQUtility;

public class UserAuth extends ManagerHolder {

  @Expose
  @SerializedName("userinfo")
  UserInfo userInfo;

  @Expose
  @SerializedName("authinfo")
  AuthInfo authInfo;

  String name;

  /**
   * Replaces null with an empty string on first read, so getName never returns null.
   */
  public String getName() {
    if (name == null) {
      name = "";
    }

    return name;
  }

  public UserInfo getUserInfo() {
    if (userInfo != null) {
      userInfo.setManager(manager);
    }
    return userInfo;
  }

  public AuthInfo getAuthInfo() {
    if (authInfo != null) {
      authInfo.setManager(manager);
    }
    return authInfo;
  }

  public boolean isAuthExpired() {
    if (authInfo == null) {
      return true;
    }

    // 是否过期
    int expires = authInfo.getExpires() + authInfo.getExpiresIn() + 5 * 60;
    return expires <= MQUtility.instance().date().time() ? true : false;
  }

  public void setUserInfo(UserInfo userInfo) {
    if (userInfo != null) {
      userInfo.setManager(manager);
    }
    this.userInfo = userInfo;
  }

  public void setAuthInfo(AuthInfo authInfo) {
    if (authInfo != null) {
      authInfo.setManager(manager);
    }
    this.authInfo = authInfo;
  }

  protected UserAuth() {
    super(null);
  }

}
