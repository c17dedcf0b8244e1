// Stand-in for Realm Java's io.realm.RealmResults: the rows a query found, as a list taken when the
// query ran (the real one is live).
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmModel> extends ArrayList<E> {

    RealmResults() {
    }
}
