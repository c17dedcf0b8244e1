/*
 * Reports whether something is selected and lets callers clear that selection.
 */
package com.valsanor.ptedu.listener;

public interface AdService {
    boolean isSelected();

    void clearSelection();
}
