/*
 * Holds app-wide settings; disableLogging turns off the query library's logger.
 */
package com.valsanor.ptedu.config;

import m.query.main.MQUtility;

public class AppConfig {

    public static String appTag = "YP";
    public static boolean logEnabled = true;

    public static void disableLogging() {

        MQUtility.instance().log().enable(false);
    }
}
