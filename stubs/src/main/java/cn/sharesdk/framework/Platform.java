// Stand-in for ShareSDK's cn.sharesdk.framework.Platform, one share target (WeChat, QQ...). This
// build has none, so listeners get null for it.
package cn.sharesdk.framework;

public abstract class Platform {

    public static final int ACTION_SHARE = 9;
}
