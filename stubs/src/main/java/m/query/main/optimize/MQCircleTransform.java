// Stand-in for the m.query framework (not served by any registry), written from the app's calls:
// a Glide transformation that crops images to a circle.
package m.query.main.optimize;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class MQCircleTransform extends BitmapTransformation {

    static final String ID = "m.query.main.optimize.MQCircleTransform";

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MQCircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
