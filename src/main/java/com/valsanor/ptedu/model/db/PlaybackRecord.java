/*
 * Keeps per-user playback positions in the default Realm database. Records are tagged with a user
 * id, and both lookups filter on userId(), so each user sees only their own history. Static
 * helpers save, find and list records, while the instance save* methods update one field of a
 * stored record inside their own transaction. The plain set* methods only change fields and suit
 * unmanaged records that are later passed to save.
 */
package com.valsanor.ptedu.model.db;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.Sort;
import io.realm.internal.RealmObjectProxy;
import io.realm.PlaybackRecordRealmProxyInterface;

import java.util.List;

import com.valsanor.ptedu.api.ApiFactory;
import com.valsanor.ptedu.model2.UserInfo;
import m.query.application.MQApplication;

public class PlaybackRecord extends RealmObject implements RealmModel, PlaybackRecordRealmProxyInterface {

    String id;
    String userId;
    String title;
    String itemTitle;
    String image;
    int session;
    int item;
    long playTime;
    long currTime;

    /**
     * Inserts or overwrites by primary key; userId must be set before this, or findById and get
     * will not match the record.
     */
    public static void save(final PlaybackRecord record) {
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(realm1 -> realm1.copyToRealmOrUpdate(record));
        realm.close();
    }

    /** The user records are kept under: the logged-in user's uid, "0" when logged out. */
    public static String userId() {
        UserInfo user = ApiFactory.of(MQApplication.$).account().getUserInfo();
        return user != null ? user.getUid() : "0";
    }

    /**
     * Returns a managed record, not a copy, and only when both the id and the current user match;
     * otherwise null, e.g. a record saved while logged out under "0" is not found after login.
     */
    public static PlaybackRecord findById(String id) {
        return Realm.getDefaultInstance()
                .where(PlaybackRecord.class)
                .equalTo("id", id)
                .equalTo("userId", userId())
                .findFirst();
    }

    public static List<PlaybackRecord> get() {
        final Realm realm = Realm.getDefaultInstance();
        // Skips records whose item or session is 0, so a record with session 2 and item 0 is left
        // out; the rest are detached copies of the current user's records, most recently played
        // first.
        List<PlaybackRecord> records = realm.copyFromRealm(realm.where(PlaybackRecord.class)
                .notEqualTo("item", 0)
                .notEqualTo("session", 0)
                .equalTo("userId", userId())
                .findAllSorted("playTime", Sort.DESCENDING));
        realm.close();
        return records;
    }

    public PlaybackRecord() {
        // Realm proxies get their object context injected on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getCurrTime() {
        return realmGet$currTime();
    }

    public String getId() {
        return realmGet$id();
    }

    public String getImage() {
        return realmGet$image();
    }

    public int getItem() {
        return realmGet$item();
    }

    public String getItemTitle() {
        return realmGet$itemTitle();
    }

    public int getSession() {
        return realmGet$session();
    }

    public String getTitle() {
        return realmGet$title();
    }

    /**
     * Direct field access for unmanaged records; a managed proxy overrides these accessors to read
     * and write the database.
     */
    @Override
    public long realmGet$currTime() {
        return currTime;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$image() {
        return image;
    }

    @Override
    public int realmGet$item() {
        return item;
    }

    @Override
    public String realmGet$itemTitle() {
        return itemTitle;
    }

    @Override
    public long realmGet$playTime() {
        return playTime;
    }

    @Override
    public int realmGet$session() {
        return session;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$currTime(long l) {
        currTime = l;
    }

    @Override
    public void realmSet$id(String str) {
        id = str;
    }

    @Override
    public void realmSet$image(String str) {
        image = str;
    }

    @Override
    public void realmSet$item(int i) {
        item = i;
    }

    @Override
    public void realmSet$itemTitle(String str) {
        itemTitle = str;
    }

    @Override
    public void realmSet$playTime(long l) {
        playTime = l;
    }

    @Override
    public void realmSet$session(int i) {
        session = i;
    }

    @Override
    public void realmSet$title(String str) {
        title = str;
    }

    @Override
    public void realmSet$userId(String str) {
        userId = str;
    }

    /**
     * Works through realmSet$, so on a managed record the write has to happen inside this
     * transaction; on an unmanaged copy from get() it only changes the field in memory and nothing
     * is stored.
     */
    public void saveImage(final String image) {
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(realm1 -> realmSet$image(image));
        realm.close();
    }

    public void saveItem(final int item) {
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(realm1 -> realmSet$item(item));
        realm.close();
    }

    public void saveItemTitle(final String itemTitle) {
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(realm1 -> realmSet$itemTitle(itemTitle));
        realm.close();
    }

    /**
     * Same transaction-wrapped write as saveImage; changing playTime also changes where the record
     * sorts in get().
     */
    public void savePlayTime(final long playTime) {
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(realm1 -> realmSet$playTime(playTime));
        realm.close();
    }

    public void saveSession(final int session) {
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(realm1 -> realmSet$session(session));
        realm.close();
    }

    public void saveTitle(final String title) {
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(realm1 -> realmSet$title(title));
        realm.close();
    }

    /**
     * Unlike the save* methods these setters open no transaction, so on a managed record they must
     * be called from inside one.
     */
    public void setCurrTime(long l) {
        realmSet$currTime(l);
    }

    public void setId(String str) {
        realmSet$id(str);
    }

    public void setItem(int i) {
        realmSet$item(i);
    }

    public void setItemTitle(String str) {
        realmSet$itemTitle(str);
    }

    public void setPlayTime(long l) {
        realmSet$playTime(l);
    }

    public void setSession(int i) {
        realmSet$session(i);
    }

    public void setUserId(String str) {
        realmSet$userId(str);
    }
}
