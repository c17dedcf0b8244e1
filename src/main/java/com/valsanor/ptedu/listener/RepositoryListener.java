package com.valsanor.ptedu.listener;

import com.valsanor.ptedu.api.response.callback.ResponseCallback;
import com.valsanor.ptedu.model2.Session;
import com.valsanor.ptedu.model2.UserInfo;

/**
 * hasPending, isEmpty, getCache, getRepository and clearAll take no callback; every other method
 * takes a ResponseCallback named onDismiss.
 */
public interface RepositoryListener {
    /**
     * The extension is passed apart from the name; addFolder takes no extension at all.
     */
    void addEntry(final String fullPath,
                  final String selectedPath,
                  String name,
                  String ext,
                  ResponseCallback onDismiss);

    void addFolder(final String fullPath,
                   String name,
                   ResponseCallback onDismiss);

    void renameEntry(String newName, ResponseCallback onDismiss);

    void removeEntry(ResponseCallback onDismiss);

    boolean hasPending();

    void updateEntry(String path, String name, ResponseCallback onDismiss);

    UserInfo getCache();

    void refreshEntry(ResponseCallback onDismiss);

    void clearAll();

    Session getRepository();

    boolean isEmpty();
}
