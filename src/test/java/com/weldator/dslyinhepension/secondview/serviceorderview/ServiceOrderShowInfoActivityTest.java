/*
 * Opens the service order detail screen the way a user does, by tapping a confirmed order in tab 2
 * of the order list, then checks the loaded fields against the seeded order. It reuses open, tab
 * and row from ServiceOrderMainActivityTest, so it depends on the same login and seeded rows.
 */
package com.weldator.dslyinhepension.secondview.serviceorderview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceOrderShowInfoActivityTest {

    @Test
    public void showsAConfirmedServiceOrderWithItsProgressAndServicePoint() throws Exception {
        // There is no @Before here, so the test logs in itself before the list is opened.
        TestApp.login(RuntimeEnvironment.getApplication());
        ServiceOrderMainActivity orders = ServiceOrderMainActivityTest.open();
        ListView send = ServiceOrderMainActivityTest.tab(orders, 2);
        TestApp.waitFor(() -> ServiceOrderMainActivityTest.row(send, "S202405086002") >= 0);
        int row = ServiceOrderMainActivityTest.row(send, "S202405086002");
        // The row's position is passed as both position and id, with no view.
        send.performItemClick(null, row, row);
        Intent open = shadowOf(orders).getNextStartedActivity();
        assertEquals(ServiceOrderShowInfoActivity.class.getName(), open.getComponent().getClassName());
        // OrderType "send" is the value the list passes for tab 2.
        assertEquals("send", open.getStringExtra("OrderType"));

        // Building the screen with the captured intent hands it the OrderType and order extras.
        ServiceOrderShowInfoActivity a = Robolectric.buildActivity(ServiceOrderShowInfoActivity.class, open).setup().get();
        // The details load asynchronously, so the test waits until the order number is shown
        // before it reads the other fields.
        TestApp.waitFor(() -> text(a, R.id.tv_order_no).equals("S202405086002"));
        assertEquals("订单详情", text(a, R.id.page_title));
        assertEquals("已确认", text(a, R.id.tv_order_status));
        assertEquals("2024-05-07 14:00:00", text(a, R.id.tv_order_time));
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_order_message).getVisibility());
        assertEquals("已安排护理员李师傅上门", text(a, R.id.tv_order_content));
        // Two progress entries are expected for this order.
        assertEquals(2, ((ListView) a.findViewById(R.id.list_distribution_info)).getAdapter().getCount());
        assertEquals("居家助浴", ((TextView) ((ListView) a.findViewById(R.id.list_goods_info)).getAdapter()
                .getView(0, null, null).findViewById(R.id.tv_good_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_serviceshop_info).getVisibility());
        assertEquals("无", text(a, R.id.tv_order_miaoshu));
        assertEquals("银鹤社区服务中心", text(a, R.id.tv_order_shop_name));
        assertEquals("010-63036002", text(a, R.id.tv_shop_tel));
        assertEquals("2024-05-10 15:00", text(a, R.id.tv_shop_time));
    }

    /**
     * Assumes the view with this id is a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
