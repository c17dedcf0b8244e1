// Stand-in for Awen PhotoPick-Master's com.awen.photo.Awen. The real init starts Fresco for the
// viewer; the stand-in viewer draws with Glide, so there is nothing to set up.
package com.awen.photo;

import android.content.Context;

public class Awen {

    public static void init(Context context) {
    }
}
