// Stand-in for the m.query framework (not served by any registry), written from the app's calls:
// the "$" of activities, fragments, views and adapters. It holds a context and a root view (the
// activity window, a fragment's content, an MQLinearLayout or an element's view) and gives views,
// binding, dialogs, loading, events, HTTP, stored props and utilities. Per-activity state (loading
// overlay) and app-wide state (props, events, element class) live outside the manager, so any
// manager of the same activity or app acts alike.
package m.query.main;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

import m.query.annotation.MQBindElement;
import m.query.main.optimize.MQRecyclerViewAdapter;
import m.query.manager.MQEventManager;
import m.query.manager.MQHttpRequestManager;
import m.query.manager.MQProgressManager;
import m.query.manager.MQRefreshManager;
import m.query.module.alert.MQAlert;

public class MQManager {

    public static final int VISIBLE = View.VISIBLE;
    public static final int GONE = View.GONE;

    static Class<? extends MQElement> elementClass = MQElement.class;

    Context context;
    View root;

    public MQManager(Context ctx) {
        context = ctx;
    }

    public static MQManager instence(Activity activity) {
        return new MQManager(activity);
    }

    // ---- context / navigation

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    public <T> T getActivity(Class<T> type) {
        Activity a = getActivity();
        return type.isInstance(a) ? type.cast(a) : null;
    }

    public FragmentManager supportFragmentManager() {
        return ((FragmentActivity) getActivity()).getSupportFragmentManager();
    }

    public void startActivity(Intent intent) {
        context.startActivity(intent);
    }

    public void startActivity(Intent intent, int animateType) {
        context.startActivity(intent);
        activityAnimateType(animateType);
    }

    public void startActivity(Class<?> activityClass, int animateType) {
        startActivity(new Intent(context, activityClass), animateType);
    }

    /** Type 5 is a cross-fade; other types keep the system transition. */
    public void activityAnimateType(int type) {
        Activity a = getActivity();
        if (a != null && type == 5) {
            a.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public void activityAnimateType(int type, boolean finishing) {
        activityAnimateType(type);
    }

    // ---- app info / resources

    public String appVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String packageName() {
        return context.getPackageName();
    }

    /** The &lt;application&gt; meta-data value, "" when absent. */
    public String metaDataApplication(String key) {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String stringResId(int resId) {
        return context.getString(resId);
    }

    public String readAssetsFile(String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public String assetsFile(String name) {
        return readAssetsFile(name);
    }

    public int statusHeight() {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public int px(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public Size displaySize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Size(dm.widthPixels, dm.heightPixels);
    }

    public TypedArray obtainStyledAttr(AttributeSet attrs, int[] styleable) {
        return attrs == null ? null : context.obtainStyledAttributes(attrs, styleable);
    }

    public void requestPermission(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
    }

    public void clipboardText(String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public void inputHide(MQElement element) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(element.toView().getWindowToken(), 0);
    }

    public MQUtility util() {
        return MQUtility.instance();
    }

    // ---- views / binding

    View root() {
        if (root != null) {
            return root;
        }
        Activity a = getActivity();
        return a == null ? null : a.getWindow().getDecorView();
    }

    /** The element for the view with this id under the root, or null when there is none. */
    public MQElement element(int viewId) {
        View r = root();
        View v = r == null ? null : r.findViewById(viewId);
        return v == null ? null : element(v);
    }

    public MQElement element(View view) {
        return createElement(elementClass, view);
    }

    public void layoutInflateResId(int layoutId, ViewGroup parent) {
        LayoutInflater.from(context).inflate(layoutId, parent, true);
    }

    public void layoutInflateResId(int layoutId, MQElement parent) {
        layoutInflateResId(layoutId, parent.toView(ViewGroup.class));
    }

    /** Registers the element class that lookups and plain MQElement fields get, app-wide. */
    public void binderElementClass(Class<? extends MQElement> type) {
        elementClass = type;
    }

    public void binder(Object target) {
        binder(root(), target);
    }

    /** Sets each @MQBindElement field of target (superclasses too) to an element of the field's
     *  own type wrapping the view found under root; a field whose view is absent is left as is. */
    public void binder(View root, Object target) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                MQBindElement bind = field.getAnnotation(MQBindElement.class);
                View view = bind == null ? null : root.findViewById(bind.value());
                if (view == null) {
                    continue;
                }
                Class<?> type = field.getType().isAssignableFrom(elementClass) ? elementClass : field.getType();
                try {
                    field.setAccessible(true);
                    field.set(target, createElement(type.asSubclass(MQElement.class), view));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    static MQElement createElement(Class<? extends MQElement> type, View view) {
        try {
            Constructor<? extends MQElement> k = type.getDeclaredConstructor(View.class);
            k.setAccessible(true);
            return k.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName() + "(View)", e);
        }
    }

    public RequestManager imageRequestManager() {
        return Glide.with(context);
    }

    public <A extends MQRecyclerViewAdapter> MQRefreshManager<A> createRefreshManager(Class<A> adapterClass, MQElement recycler, MQRefreshManager.MQRefreshListener listener) {
        return createRefreshManager(adapterClass, recycler, MQRefreshManager.DEFAULT_PAGE_SIZE, listener);
    }

    /** The refresh manager creates the adapter by reflection, gives it this manager and attaches it. */
    public <A extends MQRecyclerViewAdapter> MQRefreshManager<A> createRefreshManager(Class<A> adapterClass, MQElement recycler, int pageSize, MQRefreshManager.MQRefreshListener listener) {
        return new MQRefreshManager<A>(this, adapterClass, recycler, pageSize, listener);
    }

    // ---- dialogs / toast / loading

    /** A null message (a success that carries none) shows an empty toast, as Android did before 11. */
    public void toast(String message) {
        Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_SHORT).show();
    }

    Context dialogContext() {
        Activity a = getActivity();
        return a != null ? a : context;
    }

    public void alert(String message) {
        MQAlert.show(dialogContext(), null, message, "确定", null, null, null);
    }

    public void alert(String message, MQAlert.MQOnClickListener ok) {
        MQAlert.show(dialogContext(), null, message, "确定", null, ok, null);
    }

    public void alert(String title, String message) {
        MQAlert.show(dialogContext(), title, message, "确定", null, null, null);
    }

    public void confirm(String message, MQAlert.MQOnClickListener ok, MQAlert.MQOnClickListener cancel) {
        MQAlert.show(dialogContext(), null, message, "确定", "取消", ok, cancel);
    }

    public void confirm(String title, String message, String okText, String cancelText, MQAlert.MQOnClickListener ok, MQAlert.MQOnClickListener cancel) {
        MQAlert.show(dialogContext(), title, message, okText, cancelText, ok, cancel);
    }

    public void loadingOption(MQProgressManager.MQLoadingOption option) {
        MQProgressManager.option(getActivity(), option);
    }

    public void openLoading() {
        MQProgressManager.open(getActivity(), null);
    }

    public void openLoading(MQProgressManager.MQLoadingOption option) {
        MQProgressManager.open(getActivity(), option);
    }

    public void closeLoading() {
        MQProgressManager.close(getActivity());
    }

    // ---- events (process-wide, delivered on the main thread)

    public void setEvent(String name, MQEventManager.MQEventListener listener) {
        MQEventManager.set(name, listener);
    }

    public void fireEvent(String name) {
        MQEventManager.fire(name);
    }

    public void fireEvent(String name, boolean mainThread) {
        MQEventManager.fire(name);
    }

    // ---- HTTP (listener called on the main thread)

    public void get(String url, MQHttpRequestManager.MQHttpRequestListener listener) {
        get(url, null, listener);
    }

    public void get(String url, Map<String, String> query, MQHttpRequestManager.MQHttpRequestListener listener) {
        MQHttpRequestManager.request(MQHttpRequestManager.MQHttpRequestMethod.GET, url, query, null, listener);
    }

    public void post(String url, Map<String, String> form, MQHttpRequestManager.MQHttpRequestListener listener) {
        post(url, null, form, listener);
    }

    public void post(String url, Map<String, String> query, Map<String, String> form, MQHttpRequestManager.MQHttpRequestListener listener) {
        MQHttpRequestManager.request(MQHttpRequestManager.MQHttpRequestMethod.POST, url, query, form, listener);
    }

    public void put(String url, Map<String, String> query, Map<String, String> form, MQHttpRequestManager.MQHttpRequestListener listener) {
        MQHttpRequestManager.request(MQHttpRequestManager.MQHttpRequestMethod.PUT, url, query, form, listener);
    }

    // ---- props: app-wide, persistent; strings are kept as they are, other values as Gson JSON

    SharedPreferences props() {
        return context.getApplicationContext().getSharedPreferences("mq_prop", Context.MODE_PRIVATE);
    }

    public void prop(String key, Object value) {
        String text = value instanceof String ? (String) value : MQUtility.gson.toJson(value);
        props().edit().putString(key, text).apply();
    }

    public <T> T prop(String key, Class<T> type) {
        String text = props().getString(key, null);
        if (text == null || type == String.class) {
            return type.cast(text);
        }
        try {
            return MQUtility.gson.fromJson(text, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public boolean propExist(String key) {
        return props().contains(key);
    }

    public void propRemove(String key) {
        props().edit().remove(key).apply();
    }
}
