/*
 * Holds a user's profile as sent by the server: id, nickname, avatar, coin and score values, and
 * VIP state with its opening time.
 */
package com.valsanor.wuziqi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.wuziqi.data.ManagerHolder;

public class UserInfo extends ManagerHolder {

  @Expose
  @SerializedName("uid")
  String uid;

  @Expose
  @SerializedName("user_nickname")
  String nickname;

  @Expose
  @SerializedName("avatar")
  String avatar;

  @Expose
  @SerializedName("coin")
  int coin;

  @Expose
  @SerializedName("score")
  int score;

  // 开通时间
  @Expose
  @SerializedName("vip_datetime")
  String vipDatetime;

  // 是否开通会员
  @Expose
  @SerializedName("vip")
  boolean vip;

  // 获取账号ID
  public String getAccountId() {
    // Prefixes the uid with A_, e.g. uid 42 gives A_42; through string concatenation, a null uid
    // gives A_null.
    return "A_" + getUid();
  }

  public String getAvatar() {
    return avatar;
  }

  public int getCoin() {
    return coin;
  }

  public int getScore() {
    return score;
  }

  public String getUid() {
    return uid;
  }

  public String getNickname() {
    return nickname;
  }

  public String getVipDatetime() {
    return vipDatetime;
  }

  public boolean isVip() {
    return vip;
  }

  protected UserInfo() {
    super(null);
  }

}
