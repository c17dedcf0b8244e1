/*
 * MQElement subtype used for the view bindings; goldInfo() returns the wrapped view as a
 * GoldInfoView, or null for any other view type.
 */
package com.valsanor.ptedu.app;

import android.view.View;

import com.valsanor.ptedu.main.view.GoldInfoView;

import m.query.main.MQElement;

public class GoldInfoElement extends MQElement {

    public GoldInfoElement(View view) {
        super(view);
    }

    public GoldInfoView goldInfo() {

        if(toView() instanceof GoldInfoView) {
            return toView(GoldInfoView.class);
        }

        return null;
    }

}
