package com.valsanor.ptedu.listener;

/**
 * Analytics: events and page views, each with an id and a label.
 */
public interface AnalyticsService {
    void onEvent(String eventId, String label);

    void onPageStart(String pageId, String label);

    void start();

    void onPageEnd(String pageId, String label);
}
