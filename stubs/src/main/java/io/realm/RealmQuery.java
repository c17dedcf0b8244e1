// Stand-in for Realm Java's io.realm.RealmQuery: conditions on named fields of the rows in the
// in-memory store; results hold the stored (managed) rows in insertion order.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {

    private final RealmConfiguration store;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(RealmConfiguration store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(row -> Objects.equals(RealmObject.get(row, fieldName), value));
        return this;
    }

    public RealmQuery<E> notEqualTo(String fieldName, int value) {
        conditions.add(row -> !Objects.equals(RealmObject.get(row, fieldName), value));
        return this;
    }

    public E findFirst() {
        List<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Returns a snapshot list, so rows stored or deleted later do not show up in it, unlike Realm,
     * whose RealmResults update themselves.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (RealmModel row : store.rows(clazz)) {
            boolean matches = true;
            for (Predicate<Object> condition : conditions) {
                matches &= condition.test(row);
            }
            if (matches) {
                results.add(clazz.cast(row));
            }
        }
        return results;
    }

    /** Sorted by the field's natural order, nulls first; DESCENDING reverses it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        RealmResults<E> results = findAll();
        Comparator<E> order = Comparator.comparing(row -> (Comparable) RealmObject.get(row, fieldName),
                Comparator.nullsFirst(Comparator.<Comparable>naturalOrder()));
        Collections.sort(results, sortOrder == Sort.DESCENDING ? order.reversed() : order);
        return results;
    }
}
