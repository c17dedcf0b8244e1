/*
 * Collects the login form fields and turns them into a map for posting, adding a fixed app value
 * and the channel the app reports. It needs the manager passed to its constructor, because
 * toFormMap reads the channel through ApiFactory.
 */
package com.valsanor.ptedu.request;

import com.google.gson.annotations.Expose;
import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.model.QueryHolder;

import java.util.HashMap;
import java.util.Map;

import m.query.main.MQManager;

public class LoginRequest extends QueryHolder {

    @Expose
    String username;

    @Expose
    String password;

    @Expose
    String nickname;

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

    public Map<String, String> toFormMap() {
        // An unset username, password or nickname is still put in with a null value, since HashMap
        // accepts nulls.
        Map<String, String> form = new HashMap<>();
        form.put("username", getUsername());
        form.put("password", getPassword());
        form.put("nickname", getNickname());
        form.put("app", "6");
        form.put("channel", ApiFactory.of(manager).appInfo().getChannel());

        return form;
    }

    public LoginRequest(MQManager mqManager) {
        super(mqManager);
    }

}
