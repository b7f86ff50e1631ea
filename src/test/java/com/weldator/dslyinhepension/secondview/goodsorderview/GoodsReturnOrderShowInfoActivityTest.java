/*
 * Opens GoodsReturnOrderShowInfoActivity for the first line of order 4008, which is already in
 * refund, and checks the refund progress steps, amounts, status, merchant handling and method. It
 * then taps the one photo and checks that the picture viewer is opened with the full photo
 * address.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.OrderGoodListInfo;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.widgets.picvieweractivity.PicViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoodsReturnOrderShowInfoActivityTest {

	private GoodsReturnOrderShowInfoActivity a;

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheRefundProgress() throws Exception {
		ConfigEntity config = TestApp.login(RuntimeEnvironment.getApplication());
		OrderGoodListInfo line = GoodsOrderShowInfoActivityTest.order(config, 4008).getOrderGoodList().get(0);
		// IsRefund "2" marks a line whose refund has been requested; the screen is meant for such
		// lines.
		assertEquals("2", line.getIsRefund());
		a = Robolectric.buildActivity(GoodsReturnOrderShowInfoActivity.class, new Intent().putExtra("OrderGood", line)).setup().get();
		// The goods name fills only when the refund detail has been bound.
		TestApp.waitFor(() -> text(R.id.tv_good_name).length() > 0);

		assertEquals("退货/退款订单详情", text(R.id.page_title));
		ListView steps = (ListView) a.findViewById(R.id.list_return_handle);
		assertEquals(2, steps.getAdapter().getCount());
		// Unit price 4.50 times quantity 2.
		assertEquals("4.50  *2(数量)", text(R.id.tv_good_price));
		assertEquals("菠菜不新鲜", text(R.id.tv_rg_message));
		assertEquals("9.00   最多¥ 9.00 元", text(R.id.tv_rg_price));
		// The total, 9.00 = 4.50 × 2, is shown as a double.
		assertEquals("9.0", text(R.id.tv_rg_all_type));
		assertEquals("退款中", text(R.id.tv_rg_status));
		assertEquals("同意2024-05-09 10:00:00", text(R.id.tv_rg_shop_handle));
		// This order has no content-handling note, so that row is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.tv_rg_content_handle).getVisibility());
		assertEquals("原路退回", text(R.id.tv_rg_dise));
		GridView photos = (GridView) a.findViewById(R.id.grid_rg_img);
		assertEquals(1, photos.getAdapter().getCount());
		// getView supplies a row view for the item click; position 0 is the only photo.
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(PicViewerActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer gets a full address rather than the relative upload path.
		assertEquals("http://www.shop-host.example/upload/refund/4001-1.png", viewer.getStringArrayListExtra("photoAll").get(0));
	}
}
