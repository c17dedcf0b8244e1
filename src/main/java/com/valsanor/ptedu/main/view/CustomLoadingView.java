package com.valsanor.ptedu.main.view;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner shown in the loading overlay.
 */
public class CustomLoadingView extends ProgressBar {

    public CustomLoadingView(Context context) {
        super(context);
    }
}
