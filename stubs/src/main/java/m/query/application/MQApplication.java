// Stand-in for the m.query framework (not served by any registry), written from the app's calls:
// the Application that keeps the app-wide manager.
package m.query.application;

import android.app.Application;

import m.query.main.MQManager;

public class MQApplication extends Application {

    public static MQManager $;

    @Override
    public void onCreate() {
        super.onCreate();
        $ = new MQManager(this);
    }
}
