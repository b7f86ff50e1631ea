/*
 * Robolectric tests of DefaultGoodInfoActivity, opened with the extras the search passes on: a
 * shop and a goods item that carries only its id and title. Each test builds the screen through
 * open. open returns once the current price text is filled, which means the goods detail has
 * arrived. The tests then check the views, the dialogs and toasts, and the intents the screen
 * starts. The first two tests log in before opening. The third deliberately stays logged out so
 * that adding to the cart asks for a login. The cart test also edits the server's own cart list
 * through serverRows.
 */
package com.weldator.dslyinhepension.secondview.goodinfoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.UserLoginActivity;
import com.weldator.dslyinhepension.secondview.goodinfoview.model.DefaultGoodsInfo;
import com.weldator.dslyinhepension.secondview.goodinfoview.model.DefaultGoodsResultInfo;
import com.weldator.dslyinhepension.secondview.orderevaluateview.OrderEvaluateMainActivity;
import com.weldator.dslyinhepension.secondview.shopcarview.MyShopCarListMainActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.serviceshopitemview.ServiceYuDingActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;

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
public class DefaultGoodInfoActivityTest {

    @Test
    public void showsTheGoodsAndPutsItInTheCart() throws Exception {
        TestApp.login(RuntimeEnvironment.getApplication());
        // Rows are removed from the server's live list, not from a copy, so the cart badge later
        // counts only what this test adds: 2 after adding two, then 4 after buying two more.
        List<Map<String, Object>> cart = serverRows("cart");
        cart.removeIf(l -> "1".equals(String.valueOf(l.get("AddUserID"))));
        // From search only the goods id and title come along, and the shop without its minimum order amount.
        DefaultGoodInfoActivity activity = open("0", "3000", "东北有机大米5kg");
        assertEquals("东北有机大米5kg", text(activity, R.id.page_title));
        assertEquals("当季新米 软糯香甜", text(activity, R.id.tv_abstract));
        assertEquals("市场价:¥49.00/袋", text(activity, R.id.tv_market_value));
        assertEquals("满50减5", text(activity, R.id.tv_youhui));
        assertEquals("赠环保购物袋一个", text(activity, R.id.tv_zhengsong));
        assertEquals("库存20袋", text(activity, R.id.tv_surplus_num));
        assertEquals("联系电话:010-63031001", text(activity, R.id.tv_shop_phone));
        // The pager adapter holds one page per goods picture; this goods item has two.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.goods_page)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_goods_bt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.relative_yuding).getVisibility());
        ListView comments = activity.findViewById(R.id.list_pingjia);
        // Comments come from a separate request after the detail, so the count is polled rather
        // than read at once.
        TestApp.waitFor(() -> comments.getAdapter().getCount() == 3);
        assertEquals("2", text(activity, R.id.goods_ok_number));

        // The quantity starts at 1, and one press of plus makes it 2, which is what add-to-cart
        // then sends.
        activity.findViewById(R.id.plus_tv).performClick();
        assertEquals("2", text(activity, R.id.edit_goods_num));
        activity.findViewById(R.id.tv_add_car).performClick();
        // The badge reads the cart total after the add request returns: 0 before plus the 2 just
        // added.
        TestApp.waitFor(() -> "2".equals(text(activity, R.id.tv_car_num)));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // Buy now adds the current quantity again (2 + 2 = 4) and then opens the cart screen,
        // hence both checks below.
        activity.findViewById(R.id.tv_buy_now).performClick();
        TestApp.waitFor(() -> "4".equals(text(activity, R.id.tv_car_num)));
        assertEquals(MyShopCarListMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.linear_more_pingjia).performClick();
        Intent comment = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderEvaluateMainActivity.class.getName(), comment.getComponent().getClassName());
        // The comment screen receives the whole goods result, so the id read back is the one asked
        // for in open.
        assertEquals("3000", ((DefaultGoodsResultInfo) comment.getSerializableExtra("GoodInfo")).getId());
    }

    @Test
    public void booksAServiceForAChosenDateAndTime() throws Exception {
        // A shop with ServiceOrg other than "0" makes the screen show booking date and time and
        // hide the quantity row.
        TestApp.login(RuntimeEnvironment.getApplication());
        DefaultGoodInfoActivity activity = open("1", "3003", "上门保洁两小时");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_yuyue_time).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_num).getVisibility());
        View book = activity.findViewById(R.id.relative_yuding);
        book.performClick();
        // With no date, booking stops at a dialog; the date check runs before the time check, as
        // the next step shows.
        assertEquals("请选择预订日期!", dialogMessage());
        TextView date = activity.findViewById(R.id.tv_yuyue_date);
        TextView time = activity.findViewById(R.id.tv_yuyue_time);
        date.setText("2030-06-01");
        book.performClick();
        assertEquals("请选择预订时间!", dialogMessage());
        // A time in the past is refused without a word.
        date.setText("2020-06-01");
        time.setText("09:30");
        book.performClick();
        // A null next intent proves no booking screen was started for the past time.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The time set earlier is kept, so only the date changes and the booking goes through.
        date.setText("2030-06-01");
        book.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceYuDingActivity.class.getName(), next.getComponent().getClassName());
        // The chosen date and time reach the booking screen joined by one space.
        assertEquals("2030-06-01 09:30", next.getStringExtra("YuDingData"));
        assertEquals("3003", ((DefaultGoodsInfo) next.getSerializableExtra("GoodsInfo")).getResult().getId());
    }

    @Test
    public void keepsTheQuantityWithinOneAndTheStockAndAsksToLogIn() throws Exception {
        // No login in this test, so the cart step must end at the login prompt; the stock of this
        // goods item is 2.
        DefaultGoodInfoActivity activity = open("0", "3002", "手工挂面");
        assertEquals("库存2件", text(activity, R.id.tv_surplus_num));
        // Reducing below 1 is refused with a dialog and the quantity stays at 1.
        activity.findViewById(R.id.reduce_tv).performClick();
        assertEquals("购买数量最好不能少于1!", dialogMessage());
        assertEquals("1", text(activity, R.id.edit_goods_num));
        activity.findViewById(R.id.plus_tv).performClick();
        // The first press raises 1 to 2, which equals the stock; the second would exceed it, so
        // the value stays 2.
        activity.findViewById(R.id.plus_tv).performClick();
        assertEquals("购买数量超出库存数量!", dialogMessage());
        assertEquals("2", text(activity, R.id.edit_goods_num));

        activity.findViewById(R.id.tv_add_car).performClick();
        assertEquals("该功能需要用户登录，是否登录帐号!", dialogMessage());
        // Confirming the login dialog starts UserLoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the detail as the search does: a shop copied from GetShopByPId and the goods id and title. */
    private static DefaultGoodInfoActivity open(String serviceOrg, String id, String title) {
        // "0" gives the shop used for goods with id 3000; any other value gives the service shop
        // 3001, but setServiceOrg keeps the value passed in.
        ScreenShopItemResultInfo shop = new ScreenShopItemResultInfo();
        shop.setId(serviceOrg.equals("0") ? "3000" : "3001");
        shop.setOrgName(serviceOrg.equals("0") ? "银鹤便民超市" : "银鹤家政服务站");
        shop.setServiceTel(serviceOrg.equals("0") ? "010-63031001" : "010-63032001");
        shop.setServiceOrg(serviceOrg);
        ShopGoodsItemResultInfo goods = new ShopGoodsItemResultInfo();
        goods.setId(id);
        goods.setTitle(title);
        Intent intent = new Intent().putExtra("ShopInfo", shop).putExtra("Goods", goods);
        // setup runs create, start and resume, so the detail request starts before the wait below.
        DefaultGoodInfoActivity activity = Robolectric.buildActivity(DefaultGoodInfoActivity.class, intent).setup().get();
        // The price text stays empty until the detail is bound; every later assertion depends on
        // that data.
        TestApp.waitFor(() -> text(activity, R.id.tv_present_price).length() > 0);
        return activity;
    }

    private static String text(DefaultGoodInfoActivity activity, int id) {
        // The id must name a TextView or a subclass, otherwise the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is still on screen, so a dialog dismissed earlier can't
        // pass as the current one.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        // The class is loaded through the system class loader so the store is the very object the
        // server uses; the sandbox's own loader would give a separate copy with no data.
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        // rows(String) is reached by reflection and its result is cast without a check; callers
        // may change the list and thereby change the server's data.
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}
