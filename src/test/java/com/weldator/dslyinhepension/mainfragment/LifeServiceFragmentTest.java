/*
 * Tests the life-service tab's slides and its two grids, shortcuts and categories, with the
 * fragment placed in a bare Host activity. open waits until all three have been filled from the
 * server. tap spaces each click past the app's double-tap guard, and the tests then poll for the
 * screen or dialog the click leads to. Some tests swap a StubServer route and restore it in
 * finally, or delete their own rows from the server's tables, because the server's state is shared
 * with other tests.
 */
package com.weldator.dslyinhepension.mainfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.ShowUrlWebActivity;
import com.weldator.dslyinhepension.secondview.UserLoginActivity;
import com.weldator.dslyinhepension.secondview.mrqdview.MRQDMainActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.MyShopListMainActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.serviceshopitemview.MyServiceShopInfoActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.MyShopInfoThreeViewActivity;
import com.weldator.dslyinhepension.widgets.MyGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LifeServiceFragmentTest {

    /** The tab itself is tested through MainActivity; here it sits in a bare activity to run the jobs it starts. */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // The fragment transaction needs a container id; generateViewId gives one that cannot
            // clash with the ids in the fragment's layout.
            frame.setId(View.generateViewId());
            setContentView(frame);
            // commitNow attaches the fragment at once, so its views exist as soon as setup
            // returns.
            getSupportFragmentManager().beginTransaction().add(frame.getId(), LifeServiceFragment.instance()).commitNow();
        }
    }

    @Test
    public void aFeaturedShopOpensItsPageAndAnOuterOneItsWebPage() throws Exception {
        Host host = open();
        ViewPager slides = host.findViewById(R.id.top_page);
        // The slide is taken from the adapter by position, so slide 0 is clicked even when it is
        // not on screen. It holds a shop, which is looked up on the server before the shop page
        // opens.
        tap(() -> ((View) slides.getAdapter().instantiateItem(slides, 0)).performClick());
        TestApp.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent shop = shadowOf(host).getNextStartedActivity();
        assertEquals(MyShopInfoThreeViewActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("银鹤便利超市", ((ScreenShopItemResultInfo) shop.getSerializableExtra("ShopItem")).getOrgName());
        // The lookup's progress dialog is closed once the page has started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Slide 2 links outside the app, so the web page starts at once, with no lookup and no
        // wait.
        tap(() -> ((View) slides.getAdapter().instantiateItem(slides, 2)).performClick());
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(ShowUrlWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("惠民网上商城", web.getStringExtra("UrlTitle"));
        assertEquals("http://www.pension-service.example/netshop/index.html", web.getStringExtra("Url"));

        // The shop lookup breaks down: its dialog closes and no unrelated message shows.
        Map<String, Object> routes = TestApp.serverRoutes();
        // The old route is kept so the finally block can put it back for later tests.
        Object lookup = routes.get("/api/article/getshopbyid");
        routes.put("/api/article/getshopbyid", TestApp.failingRoute());
        try {
            tap(() -> ((View) slides.getAdapter().instantiateItem(slides, 0)).performClick());
            TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // The toast record starts empty in each test, so null means the failed lookup showed
            // no toast.
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            routes.put("/api/article/getshopbyid", lookup);
        }
    }

    @Test
    public void shortcutsOpenAShopOrSayItIsDelistedOrComingSoon() throws Exception {
        Host host = open();
        MyGridView shortcuts = host.findViewById(R.id.grid_four_function);
        // Builds cell 4 as the grid would and checks it is the expected shortcut; performItemClick
        // then passes position and id 4 with no view.
        assertEquals("送药上门", text(shortcuts.getAdapter().getView(4, null, shortcuts), R.id.tv_function_title));
        tap(() -> shortcuts.performItemClick(null, 4, 4));
        TestApp.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent shop = shadowOf(host).getNextStartedActivity();
        assertEquals(MyShopInfoThreeViewActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("康宁大药房", ((ScreenShopItemResultInfo) shop.getSerializableExtra("ShopItem")).getOrgName());

        // Positions 7 and 8 start nothing and answer with a message dialog: one for a delisted
        // shop, one for a feature still being built.
        tap(() -> shortcuts.performItemClick(null, 7, 7));
        assertEquals("店铺已经下架。", message(ShadowDialog.getLatestDialog()));
        tap(() -> shortcuts.performItemClick(null, 8, 8));
        assertEquals("建设中请稍候...", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void dailySignInNeedsALoginCreditsOnceAndThenSaysSo() throws Exception {
        Host host = open();
        MyGridView shortcuts = host.findViewById(R.id.grid_four_function);
        // Position 2 is the daily sign-in; when nobody is logged in it first asks for a login, and
        // confirming opens the login screen.
        tap(() -> shortcuts.performItemClick(null, 2, 2));
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals("该功能需要用户登录，是否登录帐号!", message(login));
        login.findViewById(R.id.dialog_ok).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        TestApp.login(RuntimeEnvironment.getApplication());
        // Removes any sign-in of today left on the server, so the tap below earns credit again.
        forgetTodaysSignIn();
        tap(() -> shortcuts.performItemClick(null, 2, 2));
        TestApp.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent signed = shadowOf(host).getNextStartedActivity();
        assertEquals(MRQDMainActivity.class.getName(), signed.getComponent().getClassName());
        // Building the sign-in screen from the started intent checks that it shows the SliverNum
        // extra with its unit suffix; the number must also be positive.
        MRQDMainActivity mrqd = Robolectric.buildActivity(MRQDMainActivity.class, signed).setup().get();
        assertEquals(signed.getStringExtra("SliverNum") + "银豆", ((TextView) mrqd.findViewById(R.id.tv_get_num)).getText().toString());
        assertTrue(Integer.parseInt(signed.getStringExtra("SliverNum")) > 0);

        // A second sign-in on the same day gets the already-signed-in dialog, polled because the
        // server has to answer first.
        tap(() -> shortcuts.performItemClick(null, 2, 2));
        TestApp.waitFor(() -> "您今天已签到".equals(message(ShadowDialog.getLatestDialog())));
    }

    @Test
    public void aCategoryWithOneShopOpensItAndOneWithSeveralOpensTheList() throws Exception {
        Host host = open();
        MyGridView categories = host.findViewById(R.id.grid_botton_function);
        assertEquals("日间照料", text(categories.getAdapter().getView(3, null, categories), R.id.tv_function_title));
        // Category 3 has a single shop, so that shop's service page opens; category 0 has several,
        // so the list opens with the category's TypeId and title.
        tap(() -> categories.performItemClick(null, 3, 3));
        TestApp.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent one = shadowOf(host).getNextStartedActivity();
        assertEquals(MyServiceShopInfoActivity.class.getName(), one.getComponent().getClassName());
        assertEquals("银鹤日间照料中心", ((ScreenShopItemResultInfo) one.getSerializableExtra("ShopItem")).getOrgName());

        tap(() -> categories.performItemClick(null, 0, 0));
        TestApp.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent several = shadowOf(host).getNextStartedActivity();
        assertEquals(MyShopListMainActivity.class.getName(), several.getComponent().getClassName());
        assertEquals("111", several.getStringExtra("TypeId"));
        assertEquals("配送服务", several.getStringExtra("TypeTitle"));
    }

    /** The tab with its slides and both grids loaded. */
    private static Host open() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ViewPager slides = host.findViewById(R.id.top_page);
        MyGridView shortcuts = host.findViewById(R.id.grid_four_function);
        MyGridView categories = host.findViewById(R.id.grid_botton_function);
        // Slides, shortcuts and categories arrive from the server separately; open returns only
        // once there are 3, 9 and 6 of them.
        TestApp.waitFor(() -> slides.getAdapter().getCount() == 3 && shortcuts.getCount() == 9 && categories.getCount() == 6);
        return host;
    }

    /** A tap the user makes after the app's half-second double-tap guard has passed. */
    private static void tap(Runnable click) throws InterruptedException {
        // 510 ms clears the 500 ms guard by a small margin, so clicks in a row are never dropped
        // as double taps.
        Thread.sleep(510);
        click.run();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lets the seeded user sign in again today, whatever other tests did before. */
    private static void forgetTodaysSignIn() throws Exception {
        // Today's date in the form AddTime begins with. String.valueOf turns a missing AddTime
        // into the text null, which never matches.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // Only today's sign-in rows of user 1 are removed. The list is the server's live table, so
        // the removal takes effect at once.
        serverRows("beans").removeIf(b -> "1".equals(b.get("UseId")) && "每日签到".equals(b.get("Title"))
                && String.valueOf(b.get("AddTime")).startsWith(today));
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        // store is a public static field, so getField finds it; rows returns the live list for the
        // table.
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}
