// Stand-in for io.realm.PlaybackRecordRealmProxyInterface, which Realm's annotation processor
// generates from com.valsanor.ptedu.model.db.PlaybackRecord: the accessors of its stored fields.
package io.realm;

public interface PlaybackRecordRealmProxyInterface {
    long realmGet$currTime();
    void realmSet$currTime(long value);
    String realmGet$id();
    void realmSet$id(String value);
    String realmGet$image();
    void realmSet$image(String value);
    int realmGet$item();
    void realmSet$item(int value);
    String realmGet$itemTitle();
    void realmSet$itemTitle(String value);
    long realmGet$playTime();
    void realmSet$playTime(long value);
    int realmGet$session();
    void realmSet$session(int value);
    String realmGet$title();
    void realmSet$title(String value);
    String realmGet$userId();
    void realmSet$userId(String value);
}
