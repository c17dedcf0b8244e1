package com.valsanor.ptedu.api.service.impl;

import com.baidu.mobstat.StatService;
import com.valsanor.ptedu.api.BaseApi;
import com.valsanor.ptedu.listener.ValueListener;

import m.query.main.MQManager;

/**
 * Analytics, handed to Baidu Mobstat. Every caller passes an event id and its label.
 */
public class ValueListenerImpl extends BaseApi implements ValueListener {

    public ValueListenerImpl(MQManager manager) {
        super(manager);
    }

    @Override
    public void putValue(String eventId, String label) {
        StatService.onEvent(manager.getContext(), eventId, label);
    }

    /**
     * Page start; the label names the page, and putPath ends it under the same label.
     */
    @Override
    public void putName(String pageId, String label) {
        StatService.onPageStart(manager.getContext(), label);
    }

    /**
     * App start.
     */
    @Override
    public void reset() {
        StatService.start(manager.getContext());
    }

    @Override
    public void putPath(String pageId, String label) {
        StatService.onPageEnd(manager.getContext(), label);
    }
}
