// Stand-in for m.query's MQRefreshManager (the m.query framework is not published): creates the
// list adapter, puts the RecyclerView inside a pull-to-refresh XRefreshView, and keeps the page
// number for paged loading (pull down = onRefresh from page 1, end of list = onLoadMore).
package m.query.manager;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.andview.refreshview.XRefreshView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;
import m.query.widget.refresh.MQRefreshViewHeader;

public class MQRefreshManager<A extends MQRecyclerViewAdapter> {

    public static final int DEFAULT_PAGE_SIZE = 10;

    final A adapter;
    final int pageSize;
    int page = 1;
    List data = new ArrayList();
    XRefreshView refreshView;

    /** Used by MQManager.createRefreshManager: the adapter class is created here by reflection. */
    @SuppressWarnings("unchecked")
    public MQRefreshManager(MQManager $, Class<A> adapterClass, MQElement recycler, int pageSize, final MQRefreshListener listener) {
        this.pageSize = pageSize;
        A created;
        try {
            Constructor<A> c;
            try {
                c = adapterClass.getDeclaredConstructor(MQManager.class);
                c.setAccessible(true);
                created = c.newInstance($);
            } catch (NoSuchMethodException e) {
                c = adapterClass.getDeclaredConstructor();
                c.setAccessible(true);
                created = c.newInstance();
            }
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + adapterClass.getName(), e);
        }
        adapter = created;
        adapter.$ = $;
        adapter.setDataSource(data);
        RecyclerView list = (RecyclerView) recycler.toView();
        list.setAdapter(adapter);

        ViewGroup parent = (ViewGroup) list.getParent();
        if (parent instanceof XRefreshView) {
            refreshView = (XRefreshView) parent;
        } else if (parent != null) {
            int index = parent.indexOfChild(list);
            ViewGroup.LayoutParams lp = list.getLayoutParams();
            parent.removeViewAt(index);
            refreshView = new XRefreshView(list.getContext());
            refreshView.setCustomHeaderView(new MQRefreshViewHeader(list.getContext()));
            refreshView.addView(list);
            parent.addView(refreshView, index, lp);
        }
        if (refreshView != null) {
            refreshView.setPullLoadEnable(true);
            refreshView.setAutoLoadMore(true);
            refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
                @Override
                public void onRefresh(boolean isPullDown) {
                    page = 1;
                    listener.onRefresh(MQRefreshManager.this);
                }

                @Override
                public void onLoadMore(boolean isSilence) {
                    listener.onLoadMore(MQRefreshManager.this);
                }
            });
        }
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public A getAdapter() {
        return adapter;
    }

    /** reset replaces the rows (first page), otherwise the page is appended. */
    @SuppressWarnings("unchecked")
    public void loadData(boolean reset, List list) {
        if (reset) {
            data = new ArrayList();
            adapter.setDataSource(data);
            page = 1;
        }
        if (list != null) data.addAll(list);
        adapter.notifyDataSetChanged();
        page++;
        if (refreshView != null) {
            refreshView.stopRefresh();
            refreshView.stopLoadMore();
            refreshView.setLoadComplete(list == null || list.size() < pageSize);
        }
    }

    public void error(boolean reset) {
        if (refreshView != null) {
            refreshView.stopRefresh();
            refreshView.stopLoadMore();
        }
    }

    public interface MQRefreshListener {
        void onRefresh(MQRefreshManager manager);

        void onLoadMore(MQRefreshManager manager);
    }
}
