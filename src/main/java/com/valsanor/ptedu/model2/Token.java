/*
 * An access token from the server with two time fields. Session.isExpired adds expires and
 * expires_in and treats that sum minus 300 as the expiry point.
 */
package com.valsanor.ptedu.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsanor.ptedu.model.QueryHolder;

public class Token extends QueryHolder {

    @Expose
    @SerializedName("expires")
    int expires;

    @Expose
    @SerializedName("access_token")
    String accessToken;

    @Expose
    @SerializedName("expires_in")
    int expiresIn;

    public int getExpires() {
        return expires;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    protected Token() {
        super(null);
    }
}
