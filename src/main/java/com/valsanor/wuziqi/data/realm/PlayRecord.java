/*
 * Keeps playback progress records in the default Realm and reads them back only for user id "0".
 * Static helpers create or replace a record and query it, calling the account service's
 * getUserInfo before each query. Each save method changes one field inside its own write
 * transaction. The plain setters change fields with no transaction, which fits records that are
 * then handed to saveOrUpdate.
 */
package com.valsanor.wuziqi.data.realm;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.Sort;

import java.util.List;

import m.query.application.MQApplication;

import com.valsanor.wuziqi.core.ServiceFactory;

/**
 * @Description: 播放时间记录
 */
public class PlayRecord extends RealmObject {

    String id;
    String userId;
    String title;
    String image;

    /**
     * get() leaves out records whose item or session is 0, and takes only userId "0".
     */
    int item;

    int session;
    /**
     * playTime orders the results of get(), largest value first.
     */
    long currTime;
    long playTime;

    String itemTitle;

    public PlayRecord() {

    }

    /**
     * The write commits inside executeTransaction before the instance is closed.
     */
    public static void saveOrUpdate(final PlayRecord obj) {
        final Realm $ = Realm.getDefaultInstance();
        $.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(obj);
            }
        });
        $.close();
    }

    public static PlayRecord findById(String id) {
        ServiceFactory.of(MQApplication.$).accountService().getUserInfo();
        final Realm $ = Realm.getDefaultInstance();
        // Matches both the id and user id "0" and returns a managed object tied to the instance
        // opened here, or null when nothing matches.
        return $.where(PlayRecord.class).equalTo("id", id).equalTo("userId", "0").findFirst();
    }

    public static List<PlayRecord> get() {
        ServiceFactory.of(MQApplication.$).accountService().getUserInfo();
        final Realm $ = Realm.getDefaultInstance();
        // Results are copied out of Realm before close(), because managed objects cannot be read
        // once their Realm instance is closed.
        List<PlayRecord> records = $.copyFromRealm($.where(PlayRecord.class).notEqualTo("item", 0).notEqualTo("session", 0).equalTo("userId", "0").findAllSorted("playTime", Sort.DESCENDING));
        $.close();
        return records;
    }

    public long getCurrTime() {
        return currTime;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getItem() {
        return item;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public int getSession() {
        return session;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each save method opens the default Realm, assigns one field inside executeTransaction and
     * closes it, so every call is its own commit.
     */
    public void saveImage(final String $new) {
        final Realm $ = Realm.getDefaultInstance();
        $.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                image = $new;
            }
        });
        $.close();
    }

    /**
     * Setting item to 0 makes get() skip this record from then on.
     */
    public void saveItem(final int $new) {
        final Realm $ = Realm.getDefaultInstance();
        $.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                item = $new;
            }
        });
        $.close();
    }

    public void saveItemTitle(final String $new) {
        final Realm $ = Realm.getDefaultInstance();
        $.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                itemTitle = $new;
            }
        });
        $.close();
    }

    /**
     * The new playTime decides where this record sorts in get(), largest first.
     */
    public void savePlayTime(final long $new) {
        final Realm $ = Realm.getDefaultInstance();
        $.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                playTime = $new;
            }
        });
        $.close();
    }

    /**
     * A session of 0, like an item of 0, hides the record from get().
     */
    public void saveSession(final int $new) {
        final Realm $ = Realm.getDefaultInstance();
        $.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                session = $new;
            }
        });
        $.close();
    }

    public void saveTitle(final String $new) {
        final Realm $ = Realm.getDefaultInstance();
        $.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                title = $new;
            }
        });
        $.close();
    }

    /**
     * These setters use no transaction, and Realm only allows changes to a managed record while a
     * write transaction is open on its thread.
     */
    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setSession(int session) {
        this.session = session;
    }

    /**
     * findById and get() match only userId "0", so a record with any other value is never returned
     * by them.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
