// Stand-in for Awen PhotoPick-Master's PhotoPagerConfig: its Builder opens PhotoPagerActivity on
// the given images at the given index.
package com.awen.photo.photopick.controller;

import android.app.Activity;
import android.content.Intent;

import com.awen.photo.photopick.ui.PhotoPagerActivity;

import java.util.ArrayList;

public class PhotoPagerConfig {

    private PhotoPagerConfig() {
    }

    public static class Builder {

        private final Activity activity;
        private ArrayList<String> bigImageUrls = new ArrayList<>();
        private int position;
        private boolean saveImage;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setBigImageUrls(ArrayList<String> bigImageUrls) {
            this.bigImageUrls = bigImageUrls;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        /** Lets a long press on an image save it (the real library's spelling). */
        public Builder setSavaImage(boolean saveImage) {
            this.saveImage = saveImage;
            return this;
        }

        public PhotoPagerConfig build() {
            activity.startActivity(new Intent(activity, PhotoPagerActivity.class)
                    .putStringArrayListExtra(PhotoPagerActivity.EXTRA_URLS, bigImageUrls)
                    .putExtra(PhotoPagerActivity.EXTRA_POSITION, position)
                    .putExtra(PhotoPagerActivity.EXTRA_SAVE, saveImage));
            return new PhotoPagerConfig();
        }
    }
}
