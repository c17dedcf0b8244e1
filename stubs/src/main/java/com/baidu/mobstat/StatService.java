// Stand-in for Baidu Mobstat's com.baidu.mobstat.StatService (analytics). Nothing is sent anywhere:
// each call is appended to RECORDED, in call order, for tests to read.
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatService {

    /** e.g. "setAuthorizedState false", "start", "onEvent 102 点击视频页面VIP充值", "onPageStart 进入视频页面". */
    public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

    /** The real SDK collects nothing while this is false. */
    public static void setAuthorizedState(Context context, boolean authorized) {
        RECORDED.add("setAuthorizedState " + authorized);
    }

    public static void start(Context context) {
        RECORDED.add("start");
    }

    public static void onEvent(Context context, String eventId, String label) {
        RECORDED.add("onEvent " + eventId + " " + label);
    }

    public static void onPageStart(Context context, String pageName) {
        RECORDED.add("onPageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        RECORDED.add("onPageEnd " + pageName);
    }
}
