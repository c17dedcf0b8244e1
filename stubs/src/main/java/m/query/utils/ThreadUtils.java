// Stand-in for the m.query framework (not served by any registry), written from the app's calls:
// delayed work on the main thread, reached as MQUtility.thread().
package m.query.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    public interface MQThreadDelayedListener {
        void onFinish();
    }

    public void delayed(long millis, final MQThreadDelayedListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        }, millis);
    }
}
