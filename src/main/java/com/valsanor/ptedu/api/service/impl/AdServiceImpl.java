package com.valsanor.ptedu.api.service.impl;

import m.query.main.MQManager;

import com.valsanor.ptedu.api.BaseApi;
import com.valsanor.ptedu.listener.AdService;

/**
 * AdService whose clearSelection does nothing and which always reports selected.
 */
public class AdServiceImpl extends BaseApi implements AdService {

    public AdServiceImpl(MQManager manager) {
        super(manager);
    }

    @Override
    public void clearSelection() {
    }

    @Override
    public boolean isSelected() {
        return true;
    }
}
