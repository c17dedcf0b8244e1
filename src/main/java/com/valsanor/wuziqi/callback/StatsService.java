package com.valsanor.wuziqi.callback;

/**
 * Statistics with no result callback. Events and page visits carry an id and a label.
 */
public interface StatsService {

    void reportLaunch();
    void trackEvent(String eventId, String label);
    void trackPageStart(String pageId, String label);
    void trackPageEnd(String pageId, String label);

}
