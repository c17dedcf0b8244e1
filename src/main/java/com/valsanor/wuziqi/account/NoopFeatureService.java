package com.valsanor.wuziqi.account;

import m.query.main.MQManager;

import com.valsanor.wuziqi.core.HttpBase;
import com.valsanor.wuziqi.callback.Toggle;

/**
 * Toggle whose reset does nothing and which always reports ready.
 */
public class NoopFeatureService extends HttpBase implements Toggle {

    public NoopFeatureService(MQManager manager) {
        super(manager);
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
