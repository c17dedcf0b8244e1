/*
 * Declares a readiness check and a reset, both left to implementers.
 */
package com.valsanor.wuziqi.callback;

public interface Toggle {

    boolean isReady();

    void reset();

}
