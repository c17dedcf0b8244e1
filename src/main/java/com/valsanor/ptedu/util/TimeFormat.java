package com.valsanor.ptedu.util;

public class TimeFormat {

    /**
     * Formats a duration in milliseconds as [hh:]mm:ss.
     */
    public static String format(int duration) {

        // Worked example: 3725000 ms gives ss 3725, mi 62 and sh 1, then mi 2 and ss 5, producing
        // "01:02:05"; 59000 ms gives "00:59".
        int ss = duration / 1000;
        int mi = ss / 60;
        int sh = mi / 60;
        mi = mi % 60;
        ss = ss % 60;

        String str = "";
        // The hour field is omitted when it is zero. Any negative duration leaves every field at
        // or below zero, so the result is "00:00".
        if (sh > 9) {
            str = str + sh + ":";
        } else if (sh > 0) {
            str = str + "0" + sh + ":";
        }

        if(mi>9) {
            str = str + mi + ":";
        } else if(mi>0) {
            str = str + "0" + mi + ":";
        } else {
            str = str + "00:";
        }

        if(ss>9) {
            str = str + ss;
        } else if(ss>0) {
            str = str + "0" + ss;
        } else {
            str = str + "00";
        }

        return str;
    }
}
