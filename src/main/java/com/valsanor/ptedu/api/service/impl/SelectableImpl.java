package com.valsanor.ptedu.api.service.impl;

import m.query.main.MQManager;

import com.valsanor.ptedu.api.BaseApi;
import com.valsanor.ptedu.listener.Selectable;

/**
 * Selectable whose clearSelection does nothing and which always reports selected.
 */
public class SelectableImpl extends BaseApi implements Selectable {

    public SelectableImpl(MQManager manager) {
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
