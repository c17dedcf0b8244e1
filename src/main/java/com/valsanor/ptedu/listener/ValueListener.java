package com.valsanor.ptedu.listener;

/**
 * Every put method receives the new value first and the old value second.
 */
public interface ValueListener {
    void putValue(String newValue, String oldValue);

    void putName(String newName, String oldName);

    void reset();

    void putPath(String newPath, String oldPath);
}
