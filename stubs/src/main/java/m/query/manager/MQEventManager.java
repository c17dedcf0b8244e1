// Stand-in for the m.query framework (not served by any registry), written from the app's calls:
// a process-wide event bus, one listener per name (setting replaces), delivered on the main thread.
package m.query.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MQEventManager {

    public interface MQEventListener {
        void onEvent(MQEventOption option);
    }

    public static class MQEventOption {
        public final String name;

        MQEventOption(String name) {
            this.name = name;
        }
    }

    static final Map<String, MQEventListener> listeners = new ConcurrentHashMap<>();

    public static void set(String name, MQEventListener listener) {
        listeners.put(name, listener);
    }

    public static void fire(String name) {
        final MQEventListener listener = listeners.get(name);
        if (listener == null) {
            return;
        }
        final MQEventOption option = new MQEventOption(name);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onEvent(option);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onEvent(option);
                }
            });
        }
    }
}
