package com.valsanor.ptedu.api.service.impl;

import com.baidu.mobstat.StatService;
import com.valsanor.ptedu.api.BaseApi;
import com.valsanor.ptedu.listener.AnalyticsService;

import m.query.main.MQManager;

/**
 * Analytics, handed to Baidu Mobstat. Every caller passes an event id and its label.
 */
public class AnalyticsServiceImpl extends BaseApi implements AnalyticsService {

    public AnalyticsServiceImpl(MQManager manager) {
        super(manager);
    }

    @Override
    public void onEvent(String eventId, String label) {
        StatService.onEvent(manager.getContext(), eventId, label);
    }

    /**
     * Page start; the label names the page, and onPageEnd ends it under the same label.
     */
    @Override
    public void onPageStart(String pageId, String label) {
        StatService.onPageStart(manager.getContext(), label);
    }

    /**
     * App start.
     */
    @Override
    public void start() {
        StatService.start(manager.getContext());
    }

    @Override
    public void onPageEnd(String pageId, String label) {
        StatService.onPageEnd(manager.getContext(), label);
    }
}
