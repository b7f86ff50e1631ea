/*
 * Tests the bath booking form. The house details and rules load from the server; picking a time
 * slot shows how booked it is and marks that slot selected; a full slot is refused.
 * refusesAFullSlot fills one slot by adding as many bookings as the house's capacity directly to
 * the server's table through serverRows, then removes exactly those rows in finally.
 */
package com.weldator.dslyinhepension.secondview.bathappointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BathAppointmentActivityTest {

    @Test
    public void showsTheBathHouseAndTheLoadOfAChosenSlot() throws Exception {
        TestApp.login(RuntimeEnvironment.getApplication());
        BathAppointmentActivity activity = Robolectric.buildActivity(BathAppointmentActivity.class).setup().get();
        // Everything on this screen loads asynchronously, so the test waits until the server's
        // rules text is shown before reading the other fields.
        TestApp.waitFor(() -> text(activity, R.id.tv_appointment_msg).contains("每人每次洗浴不超过2小时"));
        assertEquals("洗浴预约", text(activity, R.id.page_title));
        assertEquals("长者浴室", text(activity, R.id.tv_bath_name));
        assertEquals("(老人助浴，防滑设施齐全)", text(activity, R.id.tv_bath_info));
        assertEquals("地址:西城区大栅栏西街30号", text(activity, R.id.tv_bath_address));
        assertEquals("010-63030017", text(activity, R.id.tv_shoping_phone));
        // Only the format of the selected day is checked, because the default day depends on when
        // the test runs.
        assertTrue(text(activity, R.id.tv_select_day).matches("\\d{4}-\\d{2}-\\d{2}"));

        MyListView slots = activity.findViewById(R.id.list_select_time);
        assertEquals(3, slots.getAdapter().getCount());
        // performItemClick takes a view, a position and an id; no view is needed, and position 1
        // picks the second of the three slots.
        slots.performItemClick(null, 1, 1);
        TextView load = activity.findViewById(R.id.tv_bath_jd_info);
        TestApp.waitFor(() -> load.getVisibility() == View.VISIBLE);
        // The text is passed as the failure message, so a mismatch shows what the screen actually
        // said.
        assertTrue(load.getText().toString(), load.getText().toString().matches("该时段已预约\\d+人，剩余\\d+个名额"));
        // Fresh item views built from the adapter show its selection state: only the chosen slot's
        // label is selected.
        assertTrue(slots.getAdapter().getView(1, null, slots).findViewById(R.id.tv_bath_select_time).isSelected());
        assertTrue(!slots.getAdapter().getView(0, null, slots).findViewById(R.id.tv_bath_select_time).isSelected());

        activity.findViewById(R.id.relative_yuyue).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusesAFullSlot() throws Exception {
        BathAppointmentActivity activity = Robolectric.buildActivity(BathAppointmentActivity.class).setup().get();
        TestApp.waitFor(() -> text(activity, R.id.tv_bath_name).length() > 0);
        String today = text(activity, R.id.tv_select_day);
        List<Map<String, Object>> orders = serverRows("bath_orders");
        // String.valueOf accepts the capacity whether the server stores it as a number or as a
        // string before it is parsed.
        int capacity = Integer.parseInt(String.valueOf(serverRows("bath_houses").get(0).get("Capacity")));
        List<Map<String, Object>> added = new ArrayList<>();
        // Adds exactly capacity bookings for today at 18:00-20:00, each with its own id and user;
        // for example, a capacity of 3 gives ids 590, 591 and 592 and users 900, 901 and 902.
        for (int i = 0; i < capacity; i++) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("Id", "59" + i);
            o.put("State", "已预约");
            o.put("OrderDate", today);
            o.put("OrderTime", "18:00-20:00");
            o.put("OrderUser", "90" + i);
            added.add(o);
        }
        orders.addAll(added);
        try {
            MyListView slots = activity.findViewById(R.id.list_select_time);
            // Choosing slot 0 first makes the load line visible, so its later hiding shows that
            // the full slot was handled.
            slots.performItemClick(null, 0, 0);
            TextView load = activity.findViewById(R.id.tv_bath_jd_info);
            TestApp.waitFor(() -> load.getVisibility() == View.VISIBLE);
            // Position 2 is the slot the test expects to be 18:00-20:00, the one the added rows
            // fill.
            slots.performItemClick(null, 2, 2);
            TestApp.waitFor(() -> load.getVisibility() == View.GONE);
            assertEquals("该时段已约满,请选择其他时段", ShadowToast.getTextOfLatestToast());
        } finally {
            // removeAll matches by map equality and removes exactly the rows this test added,
            // leaving the other bookings in place.
            orders.removeAll(added);
        }
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}
