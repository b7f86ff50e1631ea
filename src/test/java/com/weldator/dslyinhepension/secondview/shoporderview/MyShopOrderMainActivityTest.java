/*
 * Drives the order-confirmation screen end to end against the HTTP server reached through `call`.
 * The test fills user 1's cart over HTTP and builds the screen's `car` extra with `car`. It then
 * checks the per-shop totals and submits only after a delivery and a payment method are chosen.
 * Finally it reads the server's tables through `serverRows`, which reaches into the server's own
 * class loader, to confirm that the cart was emptied and one order per shop was written. `text`
 * and `choose` read and drive views. `kept` peeks at lists the activity holds privately, so the
 * test can wait until both method lists have loaded.
 */
package com.weldator.dslyinhepension.secondview.shoporderview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.secondview.footprintview.model.ShopInfo;
import com.weldator.dslyinhepension.secondview.shopcarview.model.UserCarInfo;
import com.weldator.dslyinhepension.secondview.shopcarview.model.UserCarShopInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyShopOrderMainActivityTest {

    @Test
    public void placesTheOrderWithAddressDeliveryPaymentAndNote() throws Exception {
        String token = TestApp.login(RuntimeEnvironment.getApplication()).token;
        // Clears user 1's leftover cart lines from earlier runs, so the cart holds exactly the two
        // lines added next and the shop list can be awaited at a count of 2.
        serverRows("cart").removeIf(l -> "1".equals(l.get("AddUserID")));
        // Each line adds quantity 2 of one article; the two articles belong to different shops,
        // which is why two shop rows and, later, two orders appear.
        call("/api/Order/AddShopCart", token, "AddUserID=1&ChannelId=7&ArticleId=3000&GoodsId=0&Quantity=2&IsIncrease=1&SelMultDate=");
        call("/api/Order/AddShopCart", token, "AddUserID=1&ChannelId=7&ArticleId=2000&GoodsId=0&Quantity=2&IsIncrease=1&SelMultDate=");
        // The cart must already hold both lines here, because `car` snapshots the server's cart at
        // this moment.
        Intent intent = new Intent().putExtra("car", car(token));
        MyShopOrderMainActivity activity = Robolectric.buildActivity(MyShopOrderMainActivity.class, intent).setup().get();
        ListView shops = activity.findViewById(R.id.list_shop_goods);
        // Waits for both the shop rows and the address line, since the screen fills them from
        // separate answers; asserting before both arrive would read empty views.
        TestApp.waitFor(() -> shops.getChildCount() == 2 && text(activity, R.id.tv_userinfo_name).startsWith("收货人"));
        assertEquals("确认订单", text(activity, R.id.page_title));
        assertEquals("收货人:张大爷   13800000001", text(activity, R.id.tv_userinfo_name));
        View shop = shops.getChildAt(0);
        assertEquals("银鹤便民超市", text(shop, R.id.tv_shop_name));
        // Per-shop line with no delivery method chosen yet, so the fee is 0.00 and only the 5.00
        // discount applies.
        assertEquals("商品金额:79.80 运费:0.00 优惠:5.00", text(shop, R.id.tv_order_money));
        assertEquals("订单满30元免费打包", text(shop, R.id.tv_order_packeddepict));
        View goods = ((ViewGroup) shop.findViewById(R.id.list_goods)).getChildAt(0);
        assertEquals("x2", text(goods, R.id.tv_good_num));
        ViewGroup disGive = goods.findViewById(R.id.list_dis_give);
        assertEquals("满50减5", text(disGive.getChildAt(0), R.id.tv_dis));
        assertEquals("赠环保购物袋一个", text(disGive.getChildAt(1), R.id.tv_give));
        // a shop of the life services lists its discount too
        View life = shops.getChildAt(1);
        assertEquals("银鹤便利超市", text(life, R.id.tv_shop_name));
        assertEquals("商品金额:79.80 运费:0.00 优惠:5.00", text(life, R.id.tv_order_money));
        assertEquals("满50减5", text(((ViewGroup) ((ViewGroup) life.findViewById(R.id.list_goods)).getChildAt(0)
                .findViewById(R.id.list_dis_give)).getChildAt(0), R.id.tv_dis));
        // Grand total before delivery: 79.80 + 79.80 − 5.00 − 5.00 = 149.60.
        assertEquals("149.60", text(activity, R.id.tv_all_money));

        // the delivery and payment methods come in answers of their own: their dialogs list them once here
        TestApp.waitFor(() -> !kept(activity, "allExpress").isEmpty() && !kept(activity, "allPayment").isEmpty());
        // Submitting with nothing chosen is rejected, and the delivery check comes before the
        // payment check.
        activity.findViewById(R.id.relative_submit).performClick();
        assertEquals("请选择配送方式", ShadowToast.getTextOfLatestToast());
        choose(activity, R.id.relative_express, 0);
        assertEquals("商家配送", text(activity, R.id.tv_express));
        // Delivery by the shop costs its fee below the free-delivery amount.
        TestApp.waitFor(() -> "154.60".equals(text(activity, R.id.tv_all_money)));
        assertEquals("商品金额:79.80 运费:5.00 优惠:5.00", text(shops.getChildAt(0), R.id.tv_order_money));
        activity.findViewById(R.id.relative_submit).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // Index 1 of the payment dialog is picked, so the order of the server's payment list
        // decides which method this is.
        choose(activity, R.id.relative_payment, 1);
        assertEquals("在线支付", text(activity, R.id.tv_payment));
        ((EditText) activity.findViewById(R.id.edit_content)).setText("请上午送");
        // The counter shows typed characters over the limit: the 4-character note gives 4/140.
        assertEquals("4/140", text(activity, R.id.last_number));

        // All three choices are now set, so this click submits, and the screen finishes once the
        // server accepts.
        activity.findViewById(R.id.relative_submit).performClick();
        TestApp.waitFor(activity::isFinishing);
        assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(serverRows("cart").stream().noneMatch(l -> "1".equals(l.get("AddUserID"))));
        List<Map<String, Object>> orders = serverRows("orders");
        // one order a shop, each less its discount
        Map<String, Object> order = orders.get(orders.size() - 2);
        assertEquals("79.80", order.get("OrderAmount"));
        assertEquals("请上午送", order.get("Message"));
        // The second shop has no fee: 79.80 − 5.00 = 74.80.
        assertEquals("74.80", orders.get(orders.size() - 1).get("OrderAmount"));
        // The new order waits for payment in the goods orders' tab.
        String pay = call("/api/Order/GetMemberPhaseOrder?ordercode=pay&userId=1&pageIndex=1", token, null);
        assertTrue(pay.contains(String.valueOf(order.get("OrderNo"))));
    }

    /** A list the screen keeps from a server answer. */
    private static List<?> kept(MyShopOrderMainActivity activity, String field) {
        // Reads a private field by reflection. A renamed field or a failed access becomes an
        // AssertionError, so the test fails instead of passing checked exceptions around.
        try {
            Field f = MyShopOrderMainActivity.class.getDeclaredField(field);
            f.setAccessible(true);
            return (List<?>) f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a selection row and confirms the item at index. */
    private static void choose(MyShopOrderMainActivity activity, int row, int index) {
        // The click opens a selection dialog, and its items may arrive after the dialog shows, so
        // the wait below must finish before any item can be clicked.
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_select);
        TestApp.waitFor(() -> list.getChildCount() > index);
        list.performItemClick(list.getChildAt(index), index, index);
        // The choice takes effect only on the OK button; the item click alone only marks it.
        dialog.findViewById(R.id.dialog_ok).performClick();
    }

    /** The selected cart shops and lines as the cart hands them over, each with its shop. */
    private static ArrayList<UserCarShopInfo> car(String token) throws Exception {
        // Fetches user 1's cart as the cart screen would receive it, then adds each shop's details
        // with one request per shop.
        ArrayList<UserCarShopInfo> car = JsonUitl.stringToObject(unwrap(call("/api/Order/GetAllShopCart?userId=1", token, null)),
                UserCarInfo.class).getResult();
        for (UserCarShopInfo shop : car) {
            shop.setShopInfo(JsonUitl.stringToObject(unwrap(call("/api/Article/GetShopById?shopId=" + shop.getShopId(), token, null)),
                    ShopInfo.class).getResult());
        }
        return car;
    }

    private static String unwrap(String body) {
        // Drops the first and last characters of a body sent as a quoted JSON string, then strips
        // every backslash so the inner JSON parses. A body shorter than 2 characters makes
        // `substring` throw.
        return body.substring(1, body.length() - 1).replaceAll("\\\\", "");
    }

    /** GET (form null) or form POST to the stand-in server with the user's token. */
    private static String call(String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.shop-api.example:8089" + path).openConnection();
        c.setRequestProperty("token", token);
        // With no form the connection stays a plain GET; with a form it becomes a POST with a
        // URL-encoded body.
        if (form != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The `\A` delimiter makes the Scanner return the whole response as one token. An empty
        // body makes `next()` throw, and a non-2xx status makes `getInputStream()` throw.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        // Loads the server class through the system class loader rather than Robolectric's, so the
        // test reaches the same store instance the running server uses. The tests then mutate and
        // re-read the returned list and expect the server to see those changes.
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}
