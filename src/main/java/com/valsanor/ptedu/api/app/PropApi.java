/*
 * Reads and writes small persisted values through the manager's prop store: the login session, the
 * app-store rating flag, the open time and the open date. buildPropKey decides whether a key is
 * per-user. Only the open-date key uses the current session's uid.
 */
package com.valsanor.ptedu.api.app;

import com.valsanor.ptedu.api.BaseApi;
import com.valsanor.ptedu.api.app.contract.PropApiContract;
import com.valsanor.ptedu.model2.Session;

import m.query.main.MQManager;

public class PropApi extends BaseApi implements PropApiContract {

    public PropApi(MQManager man){
        super(man);
    }

    /**
     * With withUser true and a session holding user info, the uid is appended. For uid 42,
     * "APP_PROP_OPEN_APP_DATE" becomes "APP_PROP_OPEN_APP_DATE_42". Without a session the plain
     * key is used, so the date is shared.
     */
    private String buildPropKey(String key, boolean withUser){
        String propKey=key;
        if (withUser){
            Session session=getSession();
            if (session!=null && session.getUserInfo()!=null){
                propKey+="_"+session.getUserInfo().getUid();
            }
        }
        return propKey;
    }

    @Override
    public void clearSession(){
        String propKey=buildPropKey("APP_PROP_CURRENT_AUTH_RESULT",false);
        if (manager.propExist(propKey)){
            manager.propRemove(propKey);
        }
    }

    @Override
    public void saveSession(Session session){
        manager.prop(buildPropKey("APP_PROP_CURRENT_AUTH_RESULT",false),session);
    }

    @Override
    public boolean isAppStoreRated(){
        // A missing value counts as not rated.
        Boolean rating = manager.prop("APP_PROP_APP_STORE_RATING",Boolean.class);
        if (rating==null){
            return false;
        }
        return rating;
    }

    @Override
    public void setAppStoreRated(boolean rated){
        manager.prop("APP_PROP_APP_STORE_RATING",Boolean.valueOf(rated));
    }

    @Override
    public long getOpenTime(){
        Long time = manager.prop(buildPropKey("APP_PROP_OPEN_TIME",false),Long.class);
        if (time==null){
            return 0;
        }
        return time;
    }

    @Override
    public String getOpenAppDate(){
        String key=buildPropKey("APP_PROP_OPEN_APP_DATE",true);

        if (manager.propExist(key)){
            return manager.prop(key,String.class);
        }
        return "";
    }

    @Override
    public void setOpenAppDate(String date){
        manager.prop(buildPropKey("APP_PROP_OPEN_APP_DATE",true),date);
    }

    @Override
    public Session getSession(){
        Session session=manager.prop(buildPropKey("APP_PROP_CURRENT_AUTH_RESULT",false),Session.class);
        if (session!=null){
            // The restored session gets the current manager before it is handed out.
            session.setManager(manager);
        }
        return session;
    }
}
