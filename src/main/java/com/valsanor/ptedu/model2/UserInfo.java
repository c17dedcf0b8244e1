/*
 * The user's profile as sent by the server: id, nickname, avatar, coin and score balances, and VIP
 * status with its date text. It is read-only after parsing and derives an activation code from
 * uid.
 */
package com.valsanor.ptedu.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsanor.ptedu.model.QueryHolder;

public class UserInfo extends QueryHolder {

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

    /**
     * A boolean, while the VIP date arrives as free text that this class never parses.
     */
    @Expose
    @SerializedName("vip")
    boolean vip;

    @Expose
    @SerializedName("vip_datetime")
    String vipDatetime;


    /**
     * Kept apart from coin; both default to 0 when the JSON omits them.
     */
    @Expose
    @SerializedName("score")
    int score;


    /**
     * The code is "A_" plus uid, so uid 42 gives "A_42". A null uid gives "A_null", which every
     * such user shares.
     */
    public String getActivationCode() {
        return "A_" + this.getUid();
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
