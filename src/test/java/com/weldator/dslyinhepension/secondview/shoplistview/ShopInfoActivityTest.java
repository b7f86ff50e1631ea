/*
 * Checks that the shop details page fills its text fields from the serialized shop passed in the
 * "ShopInfo" extra, and that the two fields left unset on that object get the page's fallback
 * texts instead of staying blank.
 */
package com.weldator.dslyinhepension.secondview.shoplistview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopInfoActivityTest {

    @Test
    public void showsTheShopAndMarksWhatIsNotSet() {
        // The shop as a shop page hands it on; this one came through a path that drops phone and hours.
        ScreenShopItemResultInfo shop = new ScreenShopItemResultInfo();
        shop.setId("1");
        shop.setOrgName("银鹤便利超市");
        shop.setShopDesc("米面粮油、日用百货，社区老人送货上门");
        shop.setShopArea("西城区");
        shop.setDetailAddr("西城区大栅栏西街10号");
        shop.setShopNotice("满50元免配送费");
        shop.setDoorPic("/upload/shop/1.png");
        // setup() runs create, start and resume, so the views are already filled when the
        // assertions below read them.
        ShopInfoActivity activity = Robolectric.buildActivity(ShopInfoActivity.class,
                new Intent().putExtra("ShopInfo", shop)).setup().get();

        assertEquals("商家详情", text(activity, R.id.page_title));
        assertEquals("银鹤便利超市", text(activity, R.id.tv_shop_name));
        assertEquals("米面粮油、日用百货，社区老人送货上门", text(activity, R.id.tv_shop_content));
        assertEquals("西城区", text(activity, R.id.tv_qy));
        assertEquals("西城区大栅栏西街10号", text(activity, R.id.tv_address));
        assertEquals("满50元免配送费", text(activity, R.id.tv_shop_notice));
        // Phone and hours were never set on the shop above, so these two lines pin the fallback
        // texts the page uses for missing values.
        assertEquals("未设置", text(activity, R.id.tv_shop_phone));
        assertEquals("全天候", text(activity, R.id.tv_shop_time));
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the page has no such view.
     */
    private static String text(ShopInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
