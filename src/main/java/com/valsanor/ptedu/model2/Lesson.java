package com.valsanor.ptedu.model2;

/**
 * Adds no fields to Post, so Gson fills it from the same JSON keys.
 */
public class Lesson extends Post {

    public int getProgress() {
        getExtend();
        throw null;
    }

    public String getExtendSummary() {
        if (getExtend() != null) {
            getExtend();
            throw null;
        }

        return null;
    }

    public int getRank() {
        getExtend();
        throw null;
    }

    public int getLevel() {
        getExtend();
        throw null;
    }


    public boolean isLocked() {
        manager.util().str();
        getExtend();
        throw null;
    }
}
