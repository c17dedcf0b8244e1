// Stand-in for m.query's MQImageView (the m.query framework is not published): an ImageView that
// layouts declare and code casts to.
package m.query.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MQImageView extends ImageView {
    public MQImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
