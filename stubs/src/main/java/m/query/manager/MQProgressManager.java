// Stand-in for the m.query framework (not served by any registry), written from the app's calls:
// the loading overlay, one per activity: a full-window dialog holding the option's custom view
// (or a spinner) over the option's background colour. The default option is kept per activity.
package m.query.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.Map;
import java.util.WeakHashMap;

public class MQProgressManager {

    public static class MQLoadingOption {
        View customView;
        int backgroundColor;
        boolean statusBarTextColorDark;
        boolean cancelable;

        public MQLoadingOption() {
        }

        public void setCustomView(View view) {
            customView = view;
        }

        public void setBackgroundColor(int argb) {
            backgroundColor = argb;
        }

        public void setStatusBarTextColorDark(boolean dark) {
            statusBarTextColorDark = dark;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }
    }

    static final Map<Activity, MQLoadingOption> options = new WeakHashMap<>();
    static final Map<Activity, Dialog> dialogs = new WeakHashMap<>();

    public static void option(Activity activity, MQLoadingOption option) {
        options.put(activity, option);
    }

    /** Shows the overlay unless one is already showing; a null option means the default. */
    public static void open(Activity activity, MQLoadingOption option) {
        Dialog shown = dialogs.get(activity);
        if (activity == null || activity.isFinishing() || (shown != null && shown.isShowing())) {
            return;
        }
        MQLoadingOption o = option != null ? option : options.get(activity);
        if (o == null) {
            o = new MQLoadingOption();
        }
        View content = o.customView != null ? o.customView : new ProgressBar(activity);
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        FrameLayout box = new FrameLayout(activity);
        box.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(box);
        dialog.setCancelable(o.cancelable);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(o.backgroundColor));
        if (o.statusBarTextColorDark && Build.VERSION.SDK_INT >= 23) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        dialog.show();
        dialogs.put(activity, dialog);
    }

    /** Closes the activity's overlay; nothing happens when none is open. */
    public static void close(Activity activity) {
        Dialog dialog = activity == null ? null : dialogs.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
