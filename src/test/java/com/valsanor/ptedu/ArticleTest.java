package com.valsanor.ptedu;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.valsanor.ptedu.activity.ArticleDetailActivity;
import com.valsanor.ptedu.activity.ArticleListActivity;
import com.valsanor.ptedu.activity.JiqiaoDetailActivity;
import com.valsanor.ptedu.activity.MainActivity;
import com.valsanor.ptedu.activity.TaobaoDetailActivity;
import com.valsanor.ptedu.main.view.HomeRecommendArticleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

import m.query.widget.base.MQNavBar;
import m.query.widget.tab.MQTabBarLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Article lists and details, tips and goods, opened as the home screen and the tips tab open them. */
public class ArticleTest extends AppTest {

    /** The first view under v showing exactly this text, or null. */
    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Taps the nearest clickable view holding this text. */
    static void tap(Activity a, String text) {
        tap(root(a), text);
    }

    static void tap(View in, String text) {
        View v = find(in, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static List<String> texts(Activity a) {
        return texts(root(a));
    }

    static String title(Activity a) {
        List<String> bar = texts(find(root(a), MQNavBar.class));
        return bar.isEmpty() ? "" : bar.get(0);
    }

    static View find(View v, Class<?> type) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = ((ViewGroup) v).getChildAt(i);
                if (type.isInstance(c)) return c;
                View r = find(c, type);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Builds the activity the app has just started, which must be of this type. */
    static <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The launcher activity once its home tab has loaded. */
    static MainActivity home() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> find(root(main), "EXCEL图文教程") != null && find(root(main), "办公数位板") != null);
        return main;
    }

    static String page(Activity a, int webViewId) {
        return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rv_list);
    }

    @Test
    public void articleListAndDetail() throws Exception {
        MainActivity main = home();
        View section = find(root(main), "EXCEL图文教程");
        while (!(section instanceof HomeRecommendArticleView)) section = (View) section.getParent();
        section.findViewById(R.id.ll_all_lesson).performClick();
        ActivityController<ArticleListActivity> list = next(ArticleListActivity.class);
        waitFor(() -> find(root(list.get()), "Excel数据透视表") != null);
        assertEquals("EXCEL图文教程", title(list.get()));
        String hits = texts(list.get()).stream().filter(t -> t.endsWith(" 次阅读")).findFirst().get();

        tap(list.get(), "Excel数据透视表");
        ArticleDetailActivity detail = next(ArticleDetailActivity.class).get();
        waitFor(() -> find(root(detail), "Excel数据透视表") != null);
        assertEquals("攻略详情", title(detail));
        assertTrue(texts(detail).containsAll(java.util.Arrays.asList("PtEdu编辑部", "发布于 2024-05-17")));
        assertTrue(page(detail, R.id.wv_article_detail).contains("<p>插入、拖字段、调格式。</p>"));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_article_detail)).getJavascriptInterface("YP") != null);

        // the hit the detail reported shows once the list is pulled to refresh
        String more = (Integer.parseInt(hits.split(" ")[0]) + 1) + " 次阅读";
        waitFor(() -> {
            ((XRefreshView) list(list.get()).getParent()).startRefresh();
            return texts(list.get()).contains(more);
        });
    }

    @Test
    public void listByCategoryAndTypePaged() throws Exception {
        MainActivity main = home();
        // type 100 asks for category 14 with type 0, whatever category is passed
        ArticleListActivity.launch(main, null, 100, "63");
        ArticleListActivity morning = next(ArticleListActivity.class).get();
        waitFor(() -> list(morning).getAdapter().getItemCount() > 0);
        assertEquals("每日早盘", title(morning));
        assertEquals(1, list(morning).getAdapter().getItemCount());
        assertTrue(texts(morning).contains("每日早盘：快捷键合集"));

        // a blank category is 13; a title replaces the type's own
        ArticleListActivity.launch(main, "全部攻略", 0, "");
        ArticleListActivity plain = next(ArticleListActivity.class).get();
        waitFor(() -> list(plain).getAdapter().getItemCount() > 0);
        assertEquals("全部攻略", title(plain));
        assertTrue(texts(plain).contains("PPT配色的三个原则"));
        assertEquals(1, list(plain).getAdapter().getItemCount());

        // pages of 10; load-more appends the next page, and stops once a short page has come
        ArticleListActivity.launch(main, null, -1, "13,14,16,18,19,63,64,65,66,67,76,88");
        ArticleListActivity all = next(ArticleListActivity.class).get();
        RecyclerView rows = list(all);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(10, rows.getAdapter().getItemCount());
        XRefreshView refresh = (XRefreshView) rows.getParent();
        refresh.startLoadMore();
        waitFor(() -> rows.getAdapter().getItemCount() > 10);
        int count;
        do {
            count = rows.getAdapter().getItemCount();
            refresh.startLoadMore();
            Thread.sleep(300);
            waitFor(() -> true);
        } while (rows.getAdapter().getItemCount() > count);
        HashSet<String> titles = new HashSet<>();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder h = rows.getAdapter().createViewHolder(rows, 0);
            rows.getAdapter().bindViewHolder(h, i);
            titles.add(((TextView) h.itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        assertEquals(count, titles.size());
        // pull-to-refresh starts again from the first page
        refresh.startRefresh();
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
    }

    @Test
    public void tipDetailCollectAndShare() throws Exception {
        MainActivity main = home();
        ((MQTabBarLayout) main.findViewById(R.id.tab_bar_main)).setCurrentItem(2);
        waitFor(() -> find(root(main), "小技巧：对齐参考线") != null);
        tap(main, "小技巧：对齐参考线");
        JiqiaoDetailActivity tip = next(JiqiaoDetailActivity.class).get();
        assertEquals("小技巧：对齐参考线", title(tip));
        assertTrue(page(tip, R.id.wv_article_detail).contains("<p>Shift 拖动可保持水平。</p>"));
        ImageView collect = tip.findViewById(R.id.iv_collection);
        assertEquals(R.mipmap.icon_jiqiao_collection, shadowOf(collect.getDrawable()).getCreatedFromResId());

        collect.performClick();
        waitFor(() -> "技巧收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.icon_jiqiao_collection_yes, shadowOf(collect.getDrawable()).getCreatedFromResId());

        // the share sheet has no platform in this build; the tip page stays as it is
        tip.findViewById(R.id.iv_share).performClick();
        waitFor(() -> true);
        assertFalse(tip.isFinishing());
    }

    @Test
    public void goodsDetail() throws Exception {
        MainActivity main = home();
        tap(main, "办公数位板");
        ActivityController<TaobaoDetailActivity> goods = next(TaobaoDetailActivity.class);
        waitFor(() -> find(root(goods.get()), "办公数位板") != null);
        assertEquals("商品详情", title(goods.get()));
        String views = texts(goods.get()).stream().filter(t -> t.startsWith("浏览量 ")).findFirst().get();
        int seen = Integer.parseInt(views.replaceAll("\\D", ""));

        View loading = goods.get().findViewById(R.id.rl_taobao_loading);
        assertEquals(View.GONE, loading.getVisibility());
        goods.get().findViewById(R.id.tv_buy).performClick();
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://shop.example/item/15", shop.getDataString());
        assertEquals(View.VISIBLE, loading.getVisibility());
        goods.pause().resume();
        assertEquals(View.GONE, loading.getVisibility());

        // the view the page reported counts on the next visit
        TaobaoDetailActivity.start(main, "15");
        TaobaoDetailActivity again = next(TaobaoDetailActivity.class).get();
        waitFor(() -> find(root(again), "办公数位板") != null);
        assertTrue(texts(again).contains("浏览量 " + (seen + 1) + "次"));
    }
}
