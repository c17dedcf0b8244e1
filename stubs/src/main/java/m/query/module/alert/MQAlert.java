// Stand-in for the m.query framework (not served by any registry), written from the app's calls:
// alert and confirm dialogs; a null listener just closes the dialog.
package m.query.module.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MQAlert {

    public interface MQOnClickListener {
        void onClick();
    }

    /** A cancelText of null gives a dialog with the OK button only. */
    public static void show(Context context, String title, String message, String okText, String cancelText,
                            final MQOnClickListener ok, final MQOnClickListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ok != null) {
                            ok.onClick();
                        }
                    }
                });
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancel != null) {
                        cancel.onClick();
                    }
                }
            });
        }
        builder.show();
    }
}
