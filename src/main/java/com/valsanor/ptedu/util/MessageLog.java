/*
 * Collects log messages in a shared static list, in call order; entries are never removed here.
 */
package com.valsanor.ptedu.util;

import java.util.ArrayList;
import java.util.List;

public class MessageLog {

    public static List<String> messages = new ArrayList<>();

    public static void log(String msg) {

        messages.add(msg);
    }
}
