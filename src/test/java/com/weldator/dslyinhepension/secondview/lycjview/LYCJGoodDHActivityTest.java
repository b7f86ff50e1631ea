/*
 * Opens the bean-gift screen the way a tap in the gift list does, after logging in against the
 * server's data. It checks the loaded gift details, the picture album and the date and time checks
 * that run before the hand-off to the confirmation screen. It also covers a gift the user's beans
 * cannot cover, and a details request that fails. The open helper chains through
 * LYCJMainActivityTest.tapGift, so every test here also walks through the gift list.
 */
package com.weldator.dslyinhepension.secondview.lycjview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;
import com.weldator.dslyinhepension.widgets.picvieweractivity.PicViewerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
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
public class LYCJGoodDHActivityTest {

    @Test
    public void showsTheGiftAndAsksForTheServiceDateAndTimeBeforeTheExchange() throws Exception {
        // Logging in first gives the screen a user whose bean balance decides whether the exchange
        // button is enabled.
        TestApp.login(RuntimeEnvironment.getApplication());
        LYCJGoodDHActivity activity = open("6201");
        // The loaded quantity field is the sign that the details request has come back; the text
        // checks below only hold after that.
        TestApp.waitFor(() -> text(activity, R.id.goods_ok_number).equals("2"));
        assertEquals("上门理发(银豆兑换)", text(activity, R.id.page_title));
        assertEquals("8银豆", text(activity, R.id.tv_present_price));
        assertEquals("专业理发师上门服务一次", text(activity, R.id.tv_abstract));
        assertEquals("赠送洗发护理一次", text(activity, R.id.tv_zhengsong));
        assertEquals("库存50次", text(activity, R.id.tv_surplus_num));
        assertEquals("银鹤社区服务中心", text(activity, R.id.tv_shop_name));
        assertEquals("联系电话:010-63036002", text(activity, R.id.tv_shop_phone));
        // Gift 6201 is a service, so the date and time row shows and the quantity and discount
        // rows stay hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_yuyue_time).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_num).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_youhui).getVisibility());

        // the album opens full size, from the web address of each picture
        ViewPager album = activity.findViewById(R.id.goods_page);
        assertEquals(2, album.getAdapter().getCount());
        // Clicking the first album page starts the picture viewer with the list of all picture
        // addresses in the photoAll extra.
        album.getChildAt(0).performClick();
        Intent big = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicViewerActivity.class.getName(), big.getComponent().getClassName());
        assertEquals("http://www.pension-app.example/upload/goods/6201-1.png", big.getStringArrayListExtra("photoAll").get(0));

        activity.findViewById(R.id.relative_dh).performClick();
        // message() dismisses each dialog after reading it, so the next click's dialog is the
        // latest one.
        assertEquals("请选择预订日期!", message());
        // Tomorrow is the current time plus 86400000 ms, that is 24 hours, formatted as
        // year-month-day so it matches the date field's format.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L));
        ((TextView) activity.findViewById(R.id.tv_yuyue_date)).setText(tomorrow);
        activity.findViewById(R.id.relative_dh).performClick();
        assertEquals("请选择预订时间!", message());
        ((TextView) activity.findViewById(R.id.tv_yuyue_time)).setText("10:00");
        activity.findViewById(R.id.relative_dh).performClick();
        Intent exchange = shadowOf(activity).getNextStartedActivity();
        assertEquals(LYCJGoodDSInfoActivity.class.getName(), exchange.getComponent().getClassName());
        // The confirmation screen gets the date and time joined by one space, for example the
        // tomorrow string followed by a space and 10:00.
        assertEquals(tomorrow + " 10:00", exchange.getStringExtra("DHDate"));
        assertEquals("6201", ((ShopGoodsItemResultInfo) exchange.getSerializableExtra("Goods")).getId());
        assertEquals("6002", ((ScreenShopItemResultInfo) exchange.getSerializableExtra("ShopInfo")).getId());
    }

    @Test
    public void greysTheExchangeOutWhenTheBeansAreNotEnough() throws Exception {
        TestApp.login(RuntimeEnvironment.getApplication());
        LYCJGoodDHActivity dear = open("6203");
        // Gift 6203 costs 200 beans, which is more than the logged-in user holds, so the test
        // waits for both the price and the disabled button.
        TestApp.waitFor(() -> !dear.findViewById(R.id.relative_dh).isEnabled() && text(dear, R.id.tv_present_price).equals("200银豆"));
        assertEquals(dear.getResources().getColor(R.color.colorHui),
                ((ColorDrawable) dear.findViewById(R.id.relative_dh).getBackground()).getColor());
        // a goods gift: no service date and time, the quantity row instead
        assertEquals(View.VISIBLE, dear.findViewById(R.id.linear_num).getVisibility());
        assertEquals(View.GONE, dear.findViewById(R.id.linear_yuyue_time).getVisibility());
    }

    @Test
    public void theExchangeSaysTheGiftIsMissingWhenItCannotBeHad() throws Exception {
        TestApp.login(RuntimeEnvironment.getApplication());
        Intent gift = LYCJMainActivityTest.tapGift("6203");
        Map<String, Object> routes = TestApp.serverRoutes();
        Object details = routes.get("/api/article/getarticlebyid");
        // The details route is swapped for a failing one before the screen is built, so the very
        // first details request fails.
        routes.put("/api/article/getarticlebyid", TestApp.failingRoute());
        try {
            LYCJGoodDHActivity activity = Robolectric.buildActivity(LYCJGoodDHActivity.class, gift).setup().get();
            TestApp.waitFor(() -> "查询商品详情失败!".equals(ShadowToast.getTextOfLatestToast()));
            // Clearing the toasts makes the check after the click prove that the click itself
            // raised the message again.
            ShadowToast.reset();
            activity.findViewById(R.id.relative_dh).performClick();
            assertEquals("查询商品详情失败!", ShadowToast.getTextOfLatestToast());
            // A null next activity shows the exchange did not go on without details.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // The original route goes back in finally, so later tests see working details even
            // when an assertion here fails.
            routes.put("/api/article/getarticlebyid", details);
        }
    }

    /** The gift screen as a tap on it in the gift list starts it. */
    static LYCJGoodDHActivity open(String goodsId) {
        return Robolectric.buildActivity(LYCJGoodDHActivity.class, LYCJMainActivityTest.tapGift(goodsId)).setup().get();
    }

    /**
     * Asserts that the newest dialog is still showing, reads its message, then dismisses it so
     * that it cannot be mistaken for the next one.
     */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        dialog.dismiss();
        return text;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
