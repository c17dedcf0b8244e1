package com.valsanor.ptedu.model2;

/**
 * Adds no fields to Post, so Gson fills it from the same JSON keys.
 */
public class Lesson extends Post {

    public int getProgress() {
        return getExtend().price;
    }

    public String getExtendSummary() {
        if (getExtend() != null) {
            return getExtend().downloadUrl;
        }

        return null;
    }

    public int getRank() {
        return getExtend().payType;
    }

    public int getLevel() {
        return getExtend().vipPrice;
    }


    public boolean isLocked() {
        // The server sends the download link only once the resource may be downloaded.
        return manager.util().str().isBlank(getExtend().downloadUrl);
    }
}
