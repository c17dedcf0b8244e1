// Stand-in for the m.query framework (not served by any registry), written from the app's calls:
// a LinearLayout whose constructor inflates onLayout() into itself, binds its @MQBindElement
// fields and calls onInit(). Its $ is rooted at the layout.
package m.query.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import m.query.main.MQElement;
import m.query.main.MQManager;

public abstract class MQLinearLayout extends LinearLayout {

    protected MQManager $;

    public MQLinearLayout(Context context) {
        super(context);
        create();
    }

    public MQLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    public MQLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        create();
    }

    void create() {
        $ = new MQElement(this);
        $.layoutInflateResId(onLayout(), this);
        $.binder(this);
        onInit();
    }

    public abstract int onLayout();

    public abstract void onInit();
}
