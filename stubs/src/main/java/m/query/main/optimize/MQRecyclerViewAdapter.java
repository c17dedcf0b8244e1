// Stand-in for the m.query framework's MQRecyclerViewAdapter (not published anywhere): a support
// RecyclerView.Adapter that inflates onLayout(), creates the subclass's holder type by reflection,
// binds the holder's @MQBindElement fields, and supports a header row and item clicks.
package m.query.main.optimize;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import m.query.main.MQElement;
import m.query.main.MQManager;

public abstract class MQRecyclerViewAdapter<VH extends MQRecyclerViewAdapter.MQRecyclerViewHolder, T> extends RecyclerView.Adapter<VH> {

    static final int TYPE_HEADER = -1;
    /** The item view handed to a holder whose constructor passes null to super. */
    static final ThreadLocal<View> ITEM_VIEW = new ThreadLocal<>();

    public MQManager $;
    List<T> dataSource;
    MQElement headerElement;
    OnItemClickListener<T> onItemClickListener;

    public MQRecyclerViewAdapter(MQManager $) {
        this.$ = $;
    }

    public abstract int onLayout();

    public abstract void onBind(VH holder, int position, T item);

    public void setDataSource(List<T> dataSource) {
        this.dataSource = dataSource;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public void setHeaderElement(MQElement header) {
        this.headerElement = header;
        notifyDataSetChanged();
    }

    public MQElement getHeaderElement() {
        return headerElement;
    }

    int headerCount() {
        return headerElement == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : 0;
    }

    @Override
    public int getItemCount() {
        return (dataSource == null ? 0 : dataSource.size()) + headerCount();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = headerElement.toView();
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(onLayout(), parent, false);
        }
        VH holder = newHolder(view);
        if (viewType != TYPE_HEADER) $.binder(view, holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) return;
        final int index = position - headerCount();
        final T item = dataSource.get(index);
        onBind(holder, index, item);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(index, item));
        }
    }

    /** The holder class is the first type argument given to MQRecyclerViewAdapter by the subclass. */
    @SuppressWarnings("unchecked")
    VH newHolder(View view) {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != MQRecyclerViewAdapter.class) {
            type = ((Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type)).getGenericSuperclass();
        }
        Type vh = ((ParameterizedType) type).getActualTypeArguments()[0];
        Class<?> cls = (Class<?>) (vh instanceof ParameterizedType ? ((ParameterizedType) vh).getRawType() : vh);
        ITEM_VIEW.set(view);
        try {
            Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return (VH) c.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + cls.getName(), e);
        } finally {
            ITEM_VIEW.remove();
        }
    }

    public static class MQRecyclerViewHolder extends RecyclerView.ViewHolder {
        public MQRecyclerViewHolder(View itemView) {
            super(itemView != null ? itemView : ITEM_VIEW.get());
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }
}
