/*
 * Tests the public-service tab's list of five functions in a bare FragmentActivity. Each row leads
 * to one provider, a provider list, a web page or nothing. tab waits until the list is filled, and
 * waitForStart polls for the next started intent and takes it. For the empty and failing cases,
 * tests hide a provider in StubServer's rows or swap a route for failingRoute, and put both back
 * in finally so later tests see the seeded server. The empty case is proven through the tab's log
 * under the tag zpf.
 */
package com.weldator.dslyinhepension.mainfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.shoplistview.MyShopListMainActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.serviceshopitemview.MyServiceShopInfoActivity;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The tab itself is tested through MainActivity; here it sits in a bare activity to run the jobs its rows start. */
@RunWith(RobolectricTestRunner.class)
public class PublicServiceFragmentTest {

    @Test
    public void opensTheOneVolunteerProviderOrTheFamilyCareListAndNothingForAnEmptyCategory() throws Exception {
        FragmentActivity activity = tab();
        MyListView list = activity.findViewById(R.id.list_service);
        // This category has one provider, so that provider's page opens with ShopType 97 and the
        // provider whose id is 14.
        list.performItemClick(null, 0, 0); // 志愿服务
        Intent one = waitForStart(activity);
        assertEquals(MyServiceShopInfoActivity.class.getName(), one.getComponent().getClassName());
        assertEquals("97", one.getStringExtra("ShopType"));
        assertEquals("14", ((ScreenShopItemResultInfo) one.getSerializableExtra("ShopItem")).getId());

        // This category has several providers, so the list opens with the category's TypeId and
        // title.
        list.performItemClick(null, 1, 1); // 亲情服务
        Intent several = waitForStart(activity);
        assertEquals(MyShopListMainActivity.class.getName(), several.getComponent().getClassName());
        assertEquals("112", several.getStringExtra("TypeId"));
        assertEquals("亲情服务", several.getStringExtra("TypeTitle"));

        // The volunteer station closes: the category is empty now, and the last lookup's shop list must not open.
        Map<String, Object> station = null;
        // Finds provider 14 among the server's live rows; hiding it leaves the first category
        // empty.
        for (Map<String, Object> shop : serverRows("shops")) if ("14".equals(shop.get("ID"))) station = shop;
        station.put("IsShow", "0");
        Map<String, Object> routes = TestApp.serverRoutes();
        // Taken before the try, so the finally block restores the route whether or not the swap
        // below ran.
        Object lookup = routes.get("/api/shop/getexistsonlyone");
        try {
            list.performItemClick(null, 0, 0);
            // With no provider the tab only logs the reply's message; the null check then shows
            // the list from the previous lookup did not open.
            TestApp.waitFor(() -> logged("无记录"));
            assertNull(shadowOf(activity).getNextStartedActivity());

            // When the lookup itself fails, a toast appears instead.
            routes.put("/api/shop/getexistsonlyone", TestApp.failingRoute());
            list.performItemClick(null, 0, 0);
            TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("获取公益服务商家失败!", ShadowToast.getTextOfLatestToast());
        } finally {
            station.put("IsShow", "1");
            routes.put("/api/shop/getexistsonlyone", lookup);
        }
    }

    @Test
    public void saysWhenTheFunctionListCannotBeHad() throws Exception {
        Map<String, Object> routes = TestApp.serverRoutes();
        Object functions = routes.get("/api/guide/getgyres");
        // The route is swapped before the tab is created, so the tab's first load of the function
        // list fails.
        routes.put("/api/guide/getgyres", TestApp.failingRoute());
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, PublicServiceFragment.instance()).commitNow();
            TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("获取公益服务功能失败!", ShadowToast.getTextOfLatestToast());
        } finally {
            routes.put("/api/guide/getgyres", functions);
        }
    }

    @Test
    public void sendsTheBathRowToTheWebVersion() {
        FragmentActivity activity = tab();
        ((MyListView) activity.findViewById(R.id.list_service)).performItemClick(null, 2, 2); // 洗浴服务
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.pension-h5.example/h5/index.html#/pages/bath/bath?&app=1", web.getDataString());
    }

    /** The tab in a bare activity, once its function list is in. */
    private static FragmentActivity tab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PublicServiceFragment.instance()).commitNow();
        MyListView list = activity.findViewById(R.id.list_service);
        // The list is filled from the server; five rows means the reply has arrived.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 5);
        return activity;
    }

    private static Intent waitForStart(FragmentActivity activity) {
        // A one-element array lets the lambda keep the intent it takes. getNextStartedActivity
        // removes the intent from the queue, so the poll must hold on to what it gets.
        Intent[] started = new Intent[1];
        TestApp.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Whether the tab has written this line to its log (it logs the reply's msg when it opens nothing). */
    private static boolean logged(String msg) {
        // Matches the whole message, not part of it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zpf")) if (msg.equals(item.msg)) return true;
        return false;
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        // store is a public static field; rows returns the live list for the table, so a change
        // made here changes what the server answers.
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}
