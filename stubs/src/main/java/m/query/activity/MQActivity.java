// Stand-in for the m.query framework (not served by any registry), written from the app's calls:
// a support FragmentActivity that creates $, sets onLayout(), binds @MQBindElement fields, then
// calls onInit(); permission results go to the registered listener.
package m.query.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import m.query.main.MQManager;

public abstract class MQActivity extends FragmentActivity {

    public interface MQOnActivityRequestPermissionsResult {
        void onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    protected MQManager $;

    MQOnActivityRequestPermissionsResult permissionsResult;

    protected abstract int onLayout();

    protected abstract void onInit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        $ = MQManager.instence(this);
        setContentView(onLayout());
        $.binder(this);
        onInit();
    }

    public void setActivityRequestPermissionsResult(MQOnActivityRequestPermissionsResult l) {
        permissionsResult = l;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionsResult != null) {
            permissionsResult.onActivityRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
