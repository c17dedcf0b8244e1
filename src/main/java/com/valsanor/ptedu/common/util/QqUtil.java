/*
 * Hands plain text to QQ's share screen through an ACTION_SEND intent and reports through its
 * boolean whether an activity accepted it.
 */
package com.valsanor.ptedu.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class QqUtil {

    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * Sends the text to QQ's share screen. Returns false when QQ is not installed.
     */
    public static boolean shareToQq(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Binding the intent to QQ's package means no chooser is shown. Without QQ, startActivity
        // throws ActivityNotFoundException, which becomes false.
        intent.setPackage(QQ_PACKAGE);
        // NEW_TASK lets the call work from a context that is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
