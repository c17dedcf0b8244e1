/*
 * Stores course entries in the default Realm and reads them back with static helpers. Writes and
 * deletes run inside transactions on an instance opened per call. Lookups go by the id string, and
 * the full list is ordered by addtime.
 */
package com.valsanor.wuziqi.data.realm;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.Sort;

import java.util.List;

public class CourseItem extends RealmObject {

    String id;
    int hits;
    String pic, title, descript;
    int type;

    long addtime;

    public CourseItem() {

    }

    /**
     * The Realm instance is closed only after executeTransaction has committed the copy.
     */
    public static void saveOrUpdate(final CourseItem obj) {
        final Realm $ = Realm.getDefaultInstance();
        $.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(obj);
            }
        });
        $.close();
    }

    public static CourseItem findById(String id) {
        final Realm $ = Realm.getDefaultInstance();
        // Returns a Realm-managed object bound to the instance opened here, or null when no entry
        // has this id.
        return $.where(CourseItem.class).equalTo("id", id).findFirst();
    }

    public static List<CourseItem> get() {
        final Realm $ = Realm.getDefaultInstance();
        // copyFromRealm turns the sorted results into plain detached objects, newest addtime
        // first, so callers read them without a live Realm.
        return $.copyFromRealm($.where(CourseItem.class).findAllSorted("addtime", Sort.DESCENDING));
    }

    public static void remove(String id) {
        final Realm $ = Realm.getDefaultInstance();
        $.beginTransaction();
        // Lookup and delete share one transaction, and an unknown id just commits an empty one.
        CourseItem $record = $.where(CourseItem.class).equalTo("id", id).findFirst();
        if ($record!=null) {
            $record.deleteFromRealm();
        }
        $.commitTransaction();
        $.close();
    }

    public String getDescript() {
        return descript;
    }

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * Only type 3 counts as a file and only 2 as a lesson, so other values match neither check.
     */
    public boolean isFile() {
        return getType() == 3;
    }

    public boolean isLesson() {
        return getType() == 2;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }
}
