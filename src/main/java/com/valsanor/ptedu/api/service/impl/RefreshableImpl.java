package com.valsanor.ptedu.api.service.impl;

import com.valsanor.ptedu.api.BaseApi;
import com.valsanor.ptedu.listener.Refreshable;

import m.query.main.MQManager;

/**
 * refresh() has no caller and nothing to refresh.
 */
public class RefreshableImpl extends BaseApi implements Refreshable {

    public RefreshableImpl(MQManager manager) {
        super(manager);
    }

    @Override
    public void refresh() {
    }
}
