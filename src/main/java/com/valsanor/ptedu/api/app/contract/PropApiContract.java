package com.valsanor.ptedu.api.app.contract;

import com.valsanor.ptedu.model2.Session;

/**
 * Session and app flags kept as manager properties (implemented by PropApi).
 */
public interface PropApiContract {
    void clearSession();

    void saveSession(Session session);

    boolean isAppStoreRated();

    void setAppStoreRated(boolean rated);

    long getOpenTime();

    String getOpenAppDate();

    void setOpenAppDate(String date);

    Session getSession();
}
