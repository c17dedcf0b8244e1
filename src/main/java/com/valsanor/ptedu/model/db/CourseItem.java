/*
 * Stores course entries in the default Realm database, with static helpers to save, look up, list
 * and delete them. Each helper gets the default instance itself: save and remove write inside a
 * transaction and then close it, get returns detached copies before closing, and findById returns
 * a managed object. The getters and setters go through the realmGet$/realmSet$ accessors so a
 * generated proxy subclass can send them to the database.
 */
package com.valsanor.ptedu.model.db;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.Sort;
import io.realm.CourseItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

public class CourseItem extends RealmObject implements RealmModel, CourseItemRealmProxyInterface {

    String id;
    String title;
    String pic;
    String descript;
    int type;
    int hits;
    long addtime;

    /**
     * copyToRealmOrUpdate inserts the item or overwrites the stored object with the same primary
     * key, so saving an edited item twice still leaves one row.
     */
    public static void save(final CourseItem item) {
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(realm1 -> realm1.copyToRealmOrUpdate(item));
        realm.close();
    }

    /**
     * Returns the managed object itself, not a copy, so the instance it came from is not closed
     * here; the result is null when no row has this id.
     */
    public static CourseItem findById(String id) {
        return Realm.getDefaultInstance()
                .where(CourseItem.class)
                .equalTo("id", id)
                .findFirst();
    }

    public static List<CourseItem> get() {
        final Realm realm = Realm.getDefaultInstance();
        // copyFromRealm detaches the results so the list stays readable after close; the newest
        // addtime comes first.
        List<CourseItem> items = realm.copyFromRealm(realm.where(CourseItem.class)
                .findAllSorted("addtime", Sort.DESCENDING));
        realm.close();
        return items;
    }

    public static void remove(String id) {
        final Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        CourseItem item = realm.where(CourseItem.class)
                .equalTo("id", id)
                .findFirst();
        // An unknown id deletes nothing, but the transaction opened above is still committed.
        if (item != null) {
            item.deleteFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

    public CourseItem() {
        // Realm proxies get their object context injected on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getDescription() {
        return realmGet$descript();
    }

    public String getId() {
        return realmGet$id();
    }

    public String getPic() {
        return realmGet$pic();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public int getType() {
        return realmGet$type();
    }

    /**
     * Type codes: 3 marks a file and 2 a lesson; any other value answers false to both checks.
     */
    public boolean isFile() {
        return getType() == 3;
    }

    public boolean isLesson() {
        return getType() == 2;
    }

    /**
     * These accessors read and write the fields directly; a managed proxy overrides them to go to
     * the database instead.
     */
    @Override
    public long realmGet$addtime() {
        return addtime;
    }

    @Override
    public String realmGet$descript() {
        return descript;
    }

    @Override
    public int realmGet$hits() {
        return hits;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$pic() {
        return pic;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$addtime(long l) {
        addtime = l;
    }

    @Override
    public void realmSet$descript(String str) {
        descript = str;
    }

    @Override
    public void realmSet$hits(int i) {
        hits = i;
    }

    @Override
    public void realmSet$id(String str) {
        id = str;
    }

    @Override
    public void realmSet$pic(String str) {
        pic = str;
    }

    @Override
    public void realmSet$title(String str) {
        title = str;
    }

    @Override
    public void realmSet$type(int i) {
        type = i;
    }

    public void setDescription(String str) {
        realmSet$descript(str);
    }

    public void setHits(int i) {
        realmSet$hits(i);
    }

    public void setId(String str) {
        realmSet$id(str);
    }

    public void setPic(String str) {
        realmSet$pic(str);
    }

    public void setTitle(String str) {
        realmSet$title(str);
    }

    public void setType(int i) {
        realmSet$type(i);
    }
}
