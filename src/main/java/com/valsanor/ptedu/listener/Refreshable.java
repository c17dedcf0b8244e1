/*
 * Declares one no-argument refresh callback for implementers to provide.
 */
package com.valsanor.ptedu.listener;

public interface Refreshable {
    void refresh();
}
