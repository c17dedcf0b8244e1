// Stand-in for io.realm.CourseItemRealmProxyInterface, which Realm's annotation processor generates
// from com.valsanor.ptedu.model.db.CourseItem: the accessors of its stored fields.
package io.realm;

public interface CourseItemRealmProxyInterface {
    long realmGet$addtime();
    void realmSet$addtime(long value);
    String realmGet$descript();
    void realmSet$descript(String value);
    int realmGet$hits();
    void realmSet$hits(int value);
    String realmGet$id();
    void realmSet$id(String value);
    String realmGet$pic();
    void realmSet$pic(String value);
    String realmGet$title();
    void realmSet$title(String value);
    int realmGet$type();
    void realmSet$type(int value);
}
