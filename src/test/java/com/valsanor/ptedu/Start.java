package com.valsanor.ptedu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): the server stand-in, then the app and the manifest's launcher
 * activity, run until the first screen has loaded; prints its texts and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.valsanor.ptedu");
        Class<? extends Activity> main = Class.forName(org.robolectric.RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(launch, 0).activityInfo.name).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // The main looper's clock runs with real time, so frames and delayed posts run too.
        for (long end = System.currentTimeMillis() + Long.getLong("wait", 3000); System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + ": " + texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Drawn once more when the pictures' fade-in, which starts at the first draw, is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
