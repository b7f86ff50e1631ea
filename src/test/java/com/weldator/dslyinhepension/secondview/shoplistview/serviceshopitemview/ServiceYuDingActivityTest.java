package com.weldator.dslyinhepension.secondview.shoplistview.serviceshopitemview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.secondview.goodinfoview.model.DefaultGoodsInfo;

import java.io.InputStream;
import java.net.URL;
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
public class ServiceYuDingActivityTest {

    @Test
    public void booksTheServiceAtTheDefaultAddressWithANote() throws Exception {
        TestApp.login(RuntimeEnvironment.getApplication());
        // The goods detail hands on the service it loaded and the chosen time.
        Intent intent = new Intent().putExtra("GoodsInfo", service("2033")).putExtra("YuDingData", "2030-06-01 09:30");
        ServiceYuDingActivity activity = Robolectric.buildActivity(ServiceYuDingActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_userinfo_name);
        TestApp.waitFor(() -> name.getText().length() > 0);
        assertEquals("订单详情", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        assertEquals("收货人:张大爷   13800000001", name.getText().toString());
        assertEquals("收货地址:北京市,北京市西城区大栅栏街道,三井社区居委会   三井胡同5号",
                ((TextView) activity.findViewById(R.id.tv_userinfo_address)).getText().toString());

        EditText note = activity.findViewById(R.id.edit_content);
        note.setText("请带上吸尘器");
        assertEquals("6/140", ((TextView) activity.findViewById(R.id.last_number)).getText().toString());

        int before = serverRows("orders").size();
        activity.findViewById(R.id.relative_yuding).performClick();
        TestApp.waitFor(activity::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> orders = serverRows("orders");
        assertEquals(before + 1, orders.size());
        Map<String, Object> order = orders.get(orders.size() - 1);
        assertEquals("2030-06-01 09:30", order.get("ReserveDate"));
        assertEquals("请带上吸尘器", order.get("Message"));
    }

    @Test
    public void asksForATimeAndCutsANoteAt140() throws Exception {
        TestApp.login(RuntimeEnvironment.getApplication());
        ServiceYuDingActivity activity = Robolectric.buildActivity(ServiceYuDingActivity.class,
                new Intent().putExtra("GoodsInfo", service("2033"))).setup().get();
        EditText note = activity.findViewById(R.id.edit_content);
        StringBuilder longNote = new StringBuilder();
        for (int i = 0; i < 150; i++) longNote.append('字');
        note.setText(longNote);
        assertEquals("已超出最大字数限制", ShadowToast.getTextOfLatestToast());
        assertEquals(140, note.getText().length());
        assertEquals("140/140", ((TextView) activity.findViewById(R.id.last_number)).getText().toString());

        activity.findViewById(R.id.relative_yuding).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请确定预约时间!", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }

    /** The service as the goods detail reads it from the server. */
    private static DefaultGoodsInfo service(String id) throws Exception {
        String body;
        try (InputStream in = new URL("http://www.pension-app.example:8089/api/Article/GetArticleById?id=" + id).openStream();
             Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            body = s.next();
        }
        return JsonUitl.stringToObject(body.substring(1, body.length() - 1).replaceAll("\\\\", ""), DefaultGoodsInfo.class);
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}
