/*
 * Holds the access token and its two expiry numbers from a login reply; UserAuth.isAuthExpired
 * adds expires, expiresIn and five minutes to decide whether the token is stale.
 */
package com.valsanor.wuziqi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.wuziqi.data.ManagerHolder;

public class AuthInfo extends ManagerHolder {

  @Expose
  @SerializedName("access_token")
  String accessToken;

  @Expose
  @SerializedName("expires_in")
  int expiresIn;

  @Expose
  @SerializedName("expires")
  int expires;

  public int getExpires() {
    return expires;
  }

  public int getExpiresIn() {
    return expiresIn;
  }

  public String getAccessToken() {
    return accessToken;
  }

  protected AuthInfo() {
    super(null);
  }

}
