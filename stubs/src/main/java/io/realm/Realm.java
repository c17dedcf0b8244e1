// Stand-in for Realm Java 2.x-4.x (io.realm.Realm), which needs native code and a bytecode rewrite
// that a JVM can't run: a small in-memory store, with rows kept per class in the configuration.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Realm {

    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    final RealmConfiguration configuration;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.setDefaultConfiguration()` before calling this method.");
        }
        return new Realm(defaultConfiguration);
    }

    public void beginTransaction() {
        configuration.inTransaction = true;
    }

    public void commitTransaction() {
        configuration.inTransaction = false;
    }

    /** Runs the transaction and commits it; an exception ends it without undoing what it wrote. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    /** Stores a copy of the object, or copies its fields onto the stored row with the same "id". */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        configuration.checkInTransaction();
        List<RealmModel> rows = configuration.rows(object.getClass());
        Object id = RealmObject.get(object, "id");
        for (RealmModel row : rows) {
            if (id == null ? RealmObject.get(row, "id") == null : id.equals(RealmObject.get(row, "id"))) {
                RealmObject.copyFields(object, row);
                return (E) row;
            }
        }
        E row = RealmObject.copy(object);
        ((RealmObject) row).store = configuration;
        rows.add(row);
        return row;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(configuration, clazz);
    }

    /** Detached copies: changing them leaves the stored rows alone. */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        for (E row : realmObjects) {
            copies.add(RealmObject.copy(row));
        }
        return copies;
    }

    /** Instances hold nothing of their own: the rows stay in the configuration. */
    public void close() {
    }
}
