/*
 * Books a service through the full chain of pages and checks both the screens and the orders the
 * server stores. The first test walks from the organisation page to the service detail, picks a
 * date and a time in two picker dialogs, and carries the intent this produces into the booking
 * page before confirming. The other two start the booking page directly with a service fetched by
 * service() and check the guards for note length, missing time and missing default address.
 * serverRows() reaches the server's tables by reflection so tests can count orders and edit
 * address rows. Every test logs in first.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.serviceshopitemview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.secondview.goodinfoview.DefaultGoodInfoActivity;
import com.weldator.dslyinhepension.secondview.goodinfoview.model.DefaultGoodsInfo;
import com.weldator.dslyinhepension.widgets.datepicker.views.DatePickerTest;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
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
public class ServiceYuDingActivityTest {

    @Test
    public void booksTheServiceChosenOnItsDetailAtTheDefaultAddressWithANote() throws Exception {
        TestApp.login(RuntimeEnvironment.getApplication());
        // 家政服务 → 洁家家政服务社 → 上门保洁两小时
        MyServiceShopInfoActivity shop = MyServiceShopInfoActivityTest.open();
        ListView services = shop.findViewById(R.id.list_service);
        // The intent this click starts is consumed below to build the detail page, so each page is
        // built from the intent the previous page produced.
        services.performItemClick(services.getAdapter().getView(1, null, services), 1, 1);
        DefaultGoodInfoActivity detail = Robolectric.buildActivity(DefaultGoodInfoActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        // Waiting for the time row keeps the date and time clicks below from running before the
        // detail page has shown those fields.
        TestApp.waitFor(() -> detail.findViewById(R.id.linear_yuyue_time).getVisibility() == View.VISIBLE);

        // the 15th of next month on the calendar, then 09:30 on the time wheels
        detail.findViewById(R.id.tv_yuyue_date).performClick();
        // getLatestDialog returns the most recently created dialog, so it is read right after each
        // click that opens one.
        Dialog calendar = ShadowDialog.getLatestDialog();
        calendar.findViewById(R.id.dp_next).performClick();
        DatePickerTest.clickDay((ViewGroup) calendar.findViewById(R.id.dp_days), "15");
        detail.findViewById(R.id.tv_yuyue_time).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        turn(wheels, R.id.year_pv, ((NumberPicker) wheels.findViewById(R.id.year_pv)).getValue() - 1); // frees every hour
        turn(wheels, R.id.hour_pv, 9);
        turn(wheels, R.id.minute_pv, 30);
        wheels.findViewById(R.id.tv_select).performClick();
        detail.findViewById(R.id.relative_yuding).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        // Calendar.MONTH is zero-based, hence the +1. Adding a month to a Calendar that is in
        // December also moves YEAR on, so both fields are read from the shifted instance. If the
        // shifted month index is 0, the expected text carries month 01, day 15 and time 09:30.
        String day = String.format(Locale.CHINA, "%04d-%02d-15 09:30", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1);
        assertEquals(day, intent.getStringExtra("YuDingData"));

        ServiceYuDingActivity activity = Robolectric.buildActivity(ServiceYuDingActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_userinfo_name);
        // The receiver line is filled after setup returns, so waiting for any text keeps the
        // assertions from reading an empty field.
        TestApp.waitFor(() -> name.getText().length() > 0);
        assertEquals("订单详情", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        assertEquals("收货人:张大爷   13800000001", name.getText().toString());
        assertEquals("收货地址:北京市,北京市西城区大栅栏街道,三井社区居委会   三井胡同5号",
                ((TextView) activity.findViewById(R.id.tv_userinfo_address)).getText().toString());

        EditText note = activity.findViewById(R.id.edit_content);
        note.setText("请带上吸尘器");
        // The counter shows characters used against the 140 limit: the six-character note gives
        // 6/140.
        assertEquals("6/140", ((TextView) activity.findViewById(R.id.last_number)).getText().toString());

        // Counting before and after, instead of expecting a fixed size, lets the check hold
        // whatever orders earlier tests left on the server.
        int before = serverRows("orders").size();
        activity.findViewById(R.id.relative_yuding).performClick();
        // The booking page finishes after the submit, so isFinishing marks the moment the reply
        // has been handled.
        TestApp.waitFor(activity::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> orders = serverRows("orders");
        assertEquals(before + 1, orders.size());
        Map<String, Object> order = orders.get(orders.size() - 1);
        assertEquals(day, order.get("ReserveDate"));
        assertEquals("请带上吸尘器", order.get("Message"));
    }

    @Test
    public void asksForATimeAndCutsANoteAt140() throws Exception {
        TestApp.login(RuntimeEnvironment.getApplication());
        ServiceYuDingActivity activity = Robolectric.buildActivity(ServiceYuDingActivity.class,
                new Intent().putExtra("GoodsInfo", service("2033"))).setup().get();
        EditText note = activity.findViewById(R.id.edit_content);
        StringBuilder longNote = new StringBuilder();
        // 150 characters is ten over the limit, so the field has to cut the text back to 140 and
        // toast the limit message.
        for (int i = 0; i < 150; i++) longNote.append('字');
        note.setText(longNote);
        assertEquals("已超出最大字数限制", ShadowToast.getTextOfLatestToast());
        assertEquals(140, note.getText().length());
        assertEquals("140/140", ((TextView) activity.findViewById(R.id.last_number)).getText().toString());

        // With no YuDingData extra no time has been chosen, so confirming shows a dialog instead
        // of submitting.
        activity.findViewById(R.id.relative_yuding).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请确定预约时间!", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void asksForAnAddressWhenTheUserHasNoDefaultOne() throws Exception {
        TestApp.login(RuntimeEnvironment.getApplication());
        List<Map<String, Object>> defaults = new ArrayList<>();
        // The default rows are gathered into a list first, so the finally block restores exactly
        // those rows and no others.
        for (Map<String, Object> address : serverRows("addresses")) if ("1".equals(address.get("IsDefault"))) defaults.add(address);
        for (Map<String, Object> address : defaults) address.put("IsDefault", "0");
        try {
            ServiceYuDingActivity activity = Robolectric.buildActivity(ServiceYuDingActivity.class, new Intent()
                    .putExtra("GoodsInfo", service("2033")).putExtra("YuDingData", "2099-01-15 09:30")).setup().get();
            TestApp.waitFor(() -> "请先设置默认收货地址".equals(ShadowToast.getTextOfLatestToast()));
            activity.findViewById(R.id.relative_yuding).performClick();
            assertEquals("请选择收货地址!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        } finally {
            // Restoring in finally puts the default back even when an assertion fails, so later
            // tests still find a default address.
            for (Map<String, Object> address : defaults) address.put("IsDefault", "1");
        }
    }

    /** Turns a wheel as a finger does: the picker hears of the new value. */
    private static void turn(Dialog dialog, int id, int value) {
        NumberPicker wheel = dialog.findViewById(id);
        int old = wheel.getValue();
        wheel.setValue(value);
        // NumberPicker.setValue does not notify its OnValueChangeListener, so the listener is
        // called by hand with the old and new values, as a user's turn would call it.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    /** The service as the goods detail reads it from the server. */
    private static DefaultGoodsInfo service(String id) throws Exception {
        String body;
        try (InputStream in = new URL("http://www.pension-app.example:8089/api/Article/GetArticleById?id=" + id).openStream();
             Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            body = s.next();
        }
        // The same unwrapping as the shop list fetch: the outer quote characters are dropped and
        // every backslash is removed before parsing as DefaultGoodsInfo.
        return JsonUitl.stringToObject(body.substring(1, body.length() - 1).replaceAll("\\\\", ""), DefaultGoodsInfo.class);
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        // getField finds only a public field, and get(null) reads it as a static one; any failed
        // lookup surfaces as an exception and fails the test.
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        // invoke returns Object, so the list of row maps is cast unchecked.
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}
