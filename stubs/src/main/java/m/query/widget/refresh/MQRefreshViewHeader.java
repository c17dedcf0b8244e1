// Stand-in for m.query's MQRefreshViewHeader (the m.query framework is not published): the pull
// header that m.query's refresh lists and web layouts put on their XRefreshView.
package m.query.widget.refresh;

import android.content.Context;

import com.andview.refreshview.XRefreshViewHeader;

public class MQRefreshViewHeader extends XRefreshViewHeader {
    public MQRefreshViewHeader(Context context) {
        super(context);
    }
}
