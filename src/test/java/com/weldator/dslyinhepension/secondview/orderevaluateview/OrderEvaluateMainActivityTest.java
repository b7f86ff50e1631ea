/*
 * Tests the goods comment screen, whose tabs each show one kind of comment with its count, against
 * the StubServer HTTP server. The screen gets its goods item through the intent, and the tab
 * fragments are reached through static fields of their classes. The first test checks the counts
 * and rows of two goods items in turn, including an empty picture tab that raises no toast. The
 * second shows that a guest cannot like a comment, that a logged-in user's like marks only the
 * tapped row and raises the server's count by one, and that a second like is refused. Each screen
 * is torn down before the next opens.
 */
package com.weldator.dslyinhepension.secondview.orderevaluateview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.goodinfoview.model.DefaultGoodsResultInfo;
import com.weldator.dslyinhepension.secondview.orderevaluateview.fragmentview.AllEvaluateInfoFragment;
import com.weldator.dslyinhepension.secondview.orderevaluateview.fragmentview.MapsEvaluateInfoFragment;
import com.weldator.dslyinhepension.secondview.orderevaluateview.fragmentview.MiddleEvaluateInfoFragment;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderEvaluateMainActivityTest {

    @Test
    public void showsEachGoodsCommentsByTabWithCounts() throws Exception {
        TestApp.login(RuntimeEnvironment.getApplication());
        ActivityController<OrderEvaluateMainActivity> rice = open("3000");
        TabLayout tabs = rice.get().findViewById(R.id.tabs);
        // Tab counts arrive asynchronously, so the test waits until the first tab shows 4.
        TestApp.waitFor(() -> "4".equals(tabText(tabs, 0, R.id.tab_num)));
        assertEquals("全部评论", ((TextView) rice.get().findViewById(R.id.page_title)).getText().toString());
        // The five counts follow the tab order, where index 2 holds the middle comments and index
        // 4 the pictures.
        String[] counts = {"4", "2", "1", "1", "1"};
        for (int i = 0; i < 5; i++) assertEquals(counts[i], tabText(tabs, i, R.id.tab_num));
        ListView all = list(AllEvaluateInfoFragment.allEvaluateInfoFragment);
        // rowText reads laid-out child views, so the wait needs rows laid out as well as the
        // adapter's four items.
        TestApp.waitFor(() -> all.getAdapter().getCount() == 4 && all.getChildCount() > 1);
        assertEquals("李*英", rowText(all, 0, R.id.tv_pj_name));
        assertEquals("感谢惠顾", rowText(all, 0, R.id.tv_shop_huifu));
        tabs.getTabAt(2).select();
        ListView middle = list(MiddleEvaluateInfoFragment.middleEvaluateInfoFragment);
        TestApp.waitFor(() -> middle.getChildCount() == 1);
        assertEquals("赵*兰", rowText(middle, 0, R.id.tv_pj_name));
        // Later lookups go through the fragments' static fields, which from here on must reflect
        // the second screen.
        rice.pause().stop().destroy();

        // A second goods item: its own middle comment, and an empty picture tab that says nothing.
        ActivityController<OrderEvaluateMainActivity> milk = open("3001");
        TabLayout milkTabs = milk.get().findViewById(R.id.tabs);
        TestApp.waitFor(() -> "1".equals(tabText(milkTabs, 0, R.id.tab_num)));
        assertEquals("0", tabText(milkTabs, 4, R.id.tab_num));
        milkTabs.getTabAt(2).select();
        // middle returns an empty string until exactly one row is laid out, so the wait ends only
        // on that row's name.
        TestApp.waitFor(() -> middle(MiddleEvaluateInfoFragment.middleEvaluateInfoFragment).equals("周*兰"));
        milkTabs.getTabAt(4).select();
        ListView maps = list(MapsEvaluateInfoFragment.mapsEvaluateInfoFragment);
        // The toast is read before the picture tab loads, and finding the same text afterwards
        // shows that the empty tab raised no toast.
        String toast = ShadowToast.getTextOfLatestToast();
        TestApp.waitFor(() -> maps.getAdapter().getCount() == 0);
        assertEquals(0, maps.getChildCount());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        milk.pause().stop().destroy();
    }

    @Test
    public void likesACommentOnceAndMarksTheTappedRow() throws Exception {
        // A guest's like is refused and the row stays unliked.
        ActivityController<OrderEvaluateMainActivity> guest = open("3000");
        ListView guestAll = list(AllEvaluateInfoFragment.allEvaluateInfoFragment);
        TestApp.waitFor(() -> guestAll.getChildCount() > 1);
        guestAll.getChildAt(0).findViewById(R.id.linear_zhan).performClick();
        TestApp.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // getCreatedFromResId tells which drawable resource the like icon was built from.
        assertNotEquals(R.drawable.zhan_y, shadowOf(guestAll.getChildAt(0).findViewById(R.id.img_zhan).getBackground()).getCreatedFromResId());
        guest.pause().stop().destroy();

        TestApp.login(RuntimeEnvironment.getApplication());
        // Praises with UserId "1" are removed so that the like below counts as new.
        serverRows("praises").removeIf(p -> "1".equals(p.get("UserId")));
        ActivityController<OrderEvaluateMainActivity> controller = open("3000");
        ListView all = list(AllEvaluateInfoFragment.allEvaluateInfoFragment);
        TestApp.waitFor(() -> all.getAdapter().getCount() == 4 && all.getChildCount() > 1);
        // String.valueOf reads the count whether the server stores it as a number or as a string.
        int before = Integer.parseInt(String.valueOf(comment("3000").get("PraiseCount")));
        View row = all.getChildAt(0);
        assertEquals("李*英", rowText(all, 0, R.id.tv_pj_name));
        row.findViewById(R.id.linear_zhan).performClick();
        TestApp.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.zhan_y, shadowOf(row.findViewById(R.id.img_zhan).getBackground()).getCreatedFromResId());
        // Only the tapped row is marked; the next row keeps its unliked icon.
        assertNotEquals(R.drawable.zhan_y,
                shadowOf(all.getChildAt(1).findViewById(R.id.img_zhan).getBackground()).getCreatedFromResId());
        assertEquals(String.valueOf(before + 1), String.valueOf(comment("3000").get("PraiseCount")));

        // A second like on the same comment is refused, and the server's count stays at before +
        // 1.
        row.findViewById(R.id.linear_zhan).performClick();
        TestApp.waitFor(() -> "您已经鼓励过啦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(before + 1), String.valueOf(comment("3000").get("PraiseCount")));
        controller.pause().stop().destroy();
    }

    private static ActivityController<OrderEvaluateMainActivity> open(String goodsId) {
        DefaultGoodsResultInfo goods = new DefaultGoodsResultInfo();
        goods.setId(goodsId);
        return Robolectric.buildActivity(OrderEvaluateMainActivity.class, new Intent().putExtra("GoodInfo", goods)).setup();
    }

    private static ListView list(Fragment fragment) {
        TestApp.waitFor(() -> fragment.getView() != null);
        return fragment.getView().findViewById(R.id.evaluate_list);
    }

    private static String middle(Fragment fragment) {
        ListView list = list(fragment);
        // Any other number of rows gives an empty string, so a caller can poll for one row.
        return list.getChildCount() == 1 ? rowText(list, 0, R.id.tv_pj_name) : "";
    }

    private static String tabText(TabLayout tabs, int tab, int id) {
        return ((TextView) tabs.getTabAt(tab).getCustomView().findViewById(id)).getText().toString();
    }

    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static Map<String, Object> comment(String id) throws Exception {
        // Comments are matched by Id in the server's own rows, and a missing one fails the test.
        for (Map<String, Object> c : serverRows("comments")) if (id.equals(c.get("Id"))) return c;
        throw new AssertionError("no comment " + id);
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}
