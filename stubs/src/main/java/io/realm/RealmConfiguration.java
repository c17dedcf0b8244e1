// Stand-in for Realm Java's io.realm.RealmConfiguration: each built configuration owns one
// in-memory store (rows per model class) and its write-transaction flag.
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealmConfiguration {

    private final Map<Class<?>, List<RealmModel>> tables = new HashMap<>();
    boolean inTransaction;

    private RealmConfiguration() {
    }

    List<RealmModel> rows(Class<?> clazz) {
        List<RealmModel> rows = tables.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(clazz, rows);
        }
        return rows;
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public static class Builder {

        public Builder() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }

        /** The store lives in memory only, so there is never an old schema to migrate or delete. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
