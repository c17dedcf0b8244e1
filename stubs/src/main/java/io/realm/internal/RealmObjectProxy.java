// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy, the interface of the generated
// proxy subclasses. The in-memory store makes no proxies, so no class implements it.
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
