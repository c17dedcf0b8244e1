// Stand-in for youth Banner 1.4's com.youth.banner.loader.ImageLoader: the app draws each banner
// entry into the ImageView that Banner made for it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
