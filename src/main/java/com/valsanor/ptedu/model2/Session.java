/*
 * Keeps the logged-in user's profile and auth token together, passing this session's manager to
 * each whenever it is read or replaced, and judges token expiry from the token's two time fields.
 */
package com.valsanor.ptedu.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsanor.ptedu.model.QueryHolder;

import m.query.main.MQUtility;

public class Session extends QueryHolder {

    String sessionKey;

    @Expose
    @SerializedName("userinfo")
    UserInfo userInfo;

    @Expose
    @SerializedName("authinfo")
    Token authInfo;

    public String getSessionKey() {
        // A null key is replaced by an empty string and kept, so callers never get null.
        if (sessionKey == null) {
            sessionKey = "";
        }
        return sessionKey;
    }

    public UserInfo getUserInfo() {
        if (userInfo != null) {
            userInfo.setManager(this.manager);
        }
        return userInfo;
    }

    public Token getAuthInfo() {
        if (authInfo != null) {
            authInfo.setManager(this.manager);
        }
        return authInfo;
    }

    public boolean isExpired() {
        // With no token the session counts as expired. Otherwise, with expires 1000 and expires_in
        // 7200, it counts as expired from time 7900 on.
        if (authInfo == null) {
            return true;
        }

        //提前5分钟视为过期
        return authInfo.getExpires() + authInfo.getExpiresIn() - 300 <= MQUtility.instance().date().time();
    }

    public void setUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            userInfo.setManager(this.manager);
        }
        this.userInfo = userInfo;
    }

    public void setAuthInfo(Token authInfo) {
        if (authInfo != null) {
            authInfo.setManager(this.manager);
        }
        this.authInfo = authInfo;
    }


    protected Session() {
        super(null);
    }
}
