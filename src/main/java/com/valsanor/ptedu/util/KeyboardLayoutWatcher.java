/*
 * KeyboardLayoutWatcher re-checks the visible frame on every global layout pass and resizes the
 * view only when the frame's bottom edge moves.
 */
package com.valsanor.ptedu.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps a view's height equal to the bottom of the visible window frame,
 * so the layout follows the soft keyboard.
 */
public class KeyboardLayoutWatcher {

    private View rootView;
    private ViewGroup.LayoutParams layoutParams;
    private int lastBottom;

    /**
     * The caller keeps no reference; the registered layout listener keeps the instance alive.
     */
    public static void attach(View rootView) {
        new KeyboardLayoutWatcher(rootView);
    }

    private KeyboardLayoutWatcher(View rootView) {
        this.rootView = rootView;

        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateHeight();
            }
        });

        // Read after the listener is registered, which works because the listener fires only on
        // later layout passes. rootView must already have layout params, or updateHeight cannot
        // assign the height.
        layoutParams = rootView.getLayoutParams();
    }

    private int visibleBottom() {

        Rect rect=new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);

        return rect.bottom;
    }

    private void updateHeight() {

        int bottom = visibleBottom();
        // lastBottom starts at 0, so the first pass always applies. The comparison also keeps
        // requestLayout from triggering endless layout passes. Example: with the keyboard open and
        // the frame bottom at 1120, the view height becomes 1120.
        if(bottom!=lastBottom) {
            layoutParams.height = bottom;
            rootView.requestLayout();
            lastBottom = bottom;
        }
    }
}
