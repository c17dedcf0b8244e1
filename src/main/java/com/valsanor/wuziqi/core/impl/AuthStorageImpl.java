/*
 * Reads and writes the login result and a few app flags in the manager's property store, returning
 * defaults when a key is missing. keyFor can add the current user's id to a key, so the open-app
 * date is kept per user. For example, user id 42 gives "APP_PROP_OPEN_APP_DATE_42", and with no
 * stored login the plain key is used. The auth key itself is never made per-user, because building
 * a per-user key calls getAuthResult.
 */
package com.valsanor.wuziqi.core.impl;

import com.valsanor.wuziqi.core.HttpBase;
import com.valsanor.wuziqi.model.UserAuth;

import m.query.main.MQManager;

public class AuthStorageImpl extends HttpBase implements com.valsanor.wuziqi.core.app.api.AuthStorageApi {

    public AuthStorageImpl(MQManager manager) {
        super(manager);
    }

    @Override
    public void saveAuthResult(UserAuth result) {
        manager.prop(keyFor("APP_PROP_CURRENT_AUTH_RESULT", false), result);
    }

    @Override
    public void clearAuthResult() {
        String prop = keyFor("APP_PROP_CURRENT_AUTH_RESULT", false);

        if (manager.propExist(prop)) {
            manager.propRemove(prop);
        }
    }

    @Override
    public boolean isRated() {
        Boolean v = manager.prop("APP_PROP_APP_STORE_RATING", Boolean.class);
        // A value that was never stored counts as not rated.
        if (v == null) return false;

        return v;
    }

    @Override
    public long getOpenTime() {
        Long v = manager.prop(keyFor("APP_PROP_OPEN_TIME", false), Long.class);
        // Gives 0 when no open time has been stored.
        if (v == null) return 0;

        return v;
    }

    @Override
    public String getOpenAppDate() {
        String prop = keyFor("APP_PROP_OPEN_APP_DATE", true);

        // The key depends on who is logged in at the moment of the call, so after a different user
        // logs in this reads that user's entry.
        if (manager.propExist(prop)) return manager.prop(prop, String.class);

        return "";
    }

    @Override
    public UserAuth getAuthResult() {
        UserAuth v = manager.prop(keyFor("APP_PROP_CURRENT_AUTH_RESULT", false), UserAuth.class);
        // The loaded object is given the manager through attach before it is returned. A missing
        // entry returns null.
        if (v != null) v.attach(manager);

        return v;
    }

    @Override
    public void setRated(boolean value) {
        manager.prop("APP_PROP_APP_STORE_RATING", value);
    }

    @Override
    public void setOpenAppDate(String value) {
        manager.prop(keyFor("APP_PROP_OPEN_APP_DATE", true), value);
    }

    /**
     * Only a stored login that has user info adds the id. Otherwise the base key is returned
     * unchanged, even when perUser is true.
     */
    private String keyFor(String base, boolean perUser) {
        if (perUser) {
            UserAuth auth = getAuthResult();
            if (auth != null && auth.getUserInfo() != null) {
                return base + "_" + auth.getUserInfo().getId();
            }
        }
        return base;
    }
}
