package com.valsanor.ptedu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valsanor.ptedu.activity.ArticleDetailActivity;
import com.valsanor.ptedu.activity.ArticleListActivity;
import com.valsanor.ptedu.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ArticleTest extends AppTest {

    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View r = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static View root(Activity a) { return a.getWindow().getDecorView(); }

    @Test
    public void explore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> find(root(main), "EXCEL图文教程") != null);
        View v = find(root(main), "EXCEL图文教程");
        while (!(v instanceof com.valsanor.ptedu.main.view.HomeRecommendArticleView)) v = (View) v.getParent();
        View all = v.findViewById(R.id.ll_all_lesson);
        System.out.println("ALL " + all);
        all.performClick();
        ArticleListActivity list = next(ArticleListActivity.class);
        waitFor(() -> find(root(list), "Excel数据透视表") != null);
        System.out.println("LIST " + texts(root(list)));
        View item = find(root(list), "Excel数据透视表");
        ((View) item.getParent()).performClick();
        ArticleDetailActivity d = next(ArticleDetailActivity.class);
        waitFor(() -> find(root(d), "Excel数据透视表") != null);
        System.out.println("DETAIL " + texts(root(d)));
        View g = find(root(main), "办公数位板");
        while (!g.isClickable()) g = (View) g.getParent();
        g.performClick();
        Activity t = next(com.valsanor.ptedu.activity.TaobaoDetailActivity.class);
        waitFor(() -> find(root(t), "办公数位板") != null);
        System.out.println("TAOBAO " + texts(root(t)));
        t.findViewById(R.id.tv_buy).performClick();
        System.out.println("BUY " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View r = find(root(main), "钢琴库");
        while (!(r instanceof com.valsanor.ptedu.main.view.HomeRecommendView)) r = (View) r.getParent();
        System.out.println("ALLB " + texts(r));
        View allb = find(r, "全部 >");
        while (!allb.isClickable()) allb = (View) allb.getParent();
        allb.performClick();
        ArticleListActivity rl = next(ArticleListActivity.class);
        waitFor(() -> find(root(rl), "商务PPT素材包") != null);
        System.out.println("RLIST " + texts(root(rl)));
        View ri = find(root(rl), "商务PPT素材包");
        ((View) ri.getParent()).performClick();
        Activity res = next(com.valsanor.ptedu.activity.ResourceDetailActivity.class);
        waitFor(() -> find(root(res), "商务PPT素材包") != null);
        System.out.println("RES " + texts(root(res)));
        m.query.widget.tab.MQTabBarLayout bar = main.findViewById(R.id.tab_bar_main);
        bar.setCurrentItem(2);
        waitFor(() -> find(root(main), "小技巧：对齐参考线") != null);
        View tip = find(root(main), "小技巧：对齐参考线");
        while (!tip.isClickable()) tip = (View) tip.getParent();
        tip.performClick();
        Activity j = next(com.valsanor.ptedu.activity.JiqiaoDetailActivity.class);
        System.out.println("JIQIAO " + texts(root(j)));
        j.findViewById(R.id.iv_collection).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }
}
