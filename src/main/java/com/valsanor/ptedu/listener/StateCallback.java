package com.valsanor.ptedu.listener;

/**
 * Lifecycle hooks that take no arguments and return nothing.
 */
public interface StateCallback {

    void onStart();

    void onPause();

    void onStop();
}
