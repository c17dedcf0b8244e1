/*
 * Holds the username, password and nickname of a login or registration form and turns them into
 * request parameters. The fields are filled through the setters. toParams then copies them into a
 * map, together with a fixed app value and the channel reported by the app info service of the
 * held manager.
 */
package com.valsanor.wuziqi.account2;

import com.google.gson.annotations.Expose;

import com.valsanor.wuziqi.core.ServiceFactory;
import com.valsanor.wuziqi.data.ManagerHolder;

import java.util.HashMap;
import java.util.Map;

import m.query.main.MQManager;

public class LoginRequest extends ManagerHolder {

    @Expose
    String username;

    @Expose
    String password;

    @Expose
    String nickname;

    public LoginRequest(MQManager manager) {
        super(manager);
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Builds a fresh map on each call. A field left unset goes in as a null value, which HashMap
     * accepts, so all five keys are always present.
     */
    public Map<String, String> toParams() {
        Map<String, String> params = new HashMap<>();
        params.put("username", getUsername());
        params.put("password", getPassword());
        params.put("nickname", getNickname());
        params.put("app", "18");
        params.put("channel", ServiceFactory.of(manager).appInfoService().getChannel());

        return params;
    }
}
