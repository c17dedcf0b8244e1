// Stand-in for Realm Java's io.realm.RealmObject: base class of the models. A stored ("managed")
// row knows its store; field access for the store goes through reflection on the model's fields.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class RealmObject implements RealmModel {

    RealmConfiguration store;

    public final void deleteFromRealm() {
        // On an object that was never stored, or was already deleted, store is null and this
        // throws NullPointerException, where Realm itself rejects an unmanaged object with its own
        // exception.
        store.checkInTransaction();
        store.rows(getClass()).remove(this);
        store = null;
    }

    static Object get(Object row, String fieldName) {
        for (Class<?> c = row.getClass(); c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(row);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + row.getClass().getSimpleName());
    }

    static void copyFields(Object from, Object to) {
        for (Class<?> c = from.getClass(); c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    field.setAccessible(true);
                    try {
                        field.set(to, field.get(from));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <E> E copy(E row) {
        try {
            E copy = (E) row.getClass().getDeclaredConstructor().newInstance();
            copyFields(row, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
