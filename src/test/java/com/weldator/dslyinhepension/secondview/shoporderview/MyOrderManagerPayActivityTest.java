/*
 * Pays for an unpaid order and checks that neither answer offered after the pay click closes the
 * page while the server still lists the order as unpaid. The login stored in config has to come
 * before unpaid(), which needs its user id and token to query the server's unpaid orders page by
 * page. The order found there is the serialized extra the pay page starts from.
 */
package com.weldator.dslyinhepension.secondview.shoporderview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderInfo;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderResultInfo;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyOrderManagerPayActivityTest {

	/**
	 * Set by the test's login and read by unpaid(); it is null until then.
	 */
	private ConfigEntity config;

	/** The order in the 待付款 list, or null. */
	private GoodsOrderResultInfo unpaid(String orderNo) throws Exception {
		// Only pages 1 to 9 are searched; an order not found in them yields null.
		for (int page = 1; page < 10; page++) {
			HttpURLConnection c = (HttpURLConnection) new URL("http://www.pension-service.example:8089/api/Order/GetMemberPhaseOrder"
					+ "?ordercode=pay&userId=" + config.userId + "&pageIndex=" + page).openConnection();
			// The order query sends the login token as a request header.
			c.setRequestProperty("token", config.token);
			try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
				String text = s.next();
				// replace takes a literal, so this drops every backslash, with the same effect as
				// a regex of two escaped backslashes.
				for (GoodsOrderResultInfo o : JsonUitl.stringToObject(text.substring(1, text.length() - 1).replace("\\", ""),
						GoodsOrderInfo.class).getResult()) {
					if (o.getOrderNo().equals(orderNo)) return o;
				}
			}
		}
		return null;
	}

	@Test
	public void anUnpaidAnswerKeepsTheOrderUnpaid() throws Exception {
		config = TestApp.login(RuntimeEnvironment.getApplication());
		GoodsOrderResultInfo order = unpaid("G202405024002");
		MyOrderManagerPayActivity a = Robolectric.buildActivity(MyOrderManagerPayActivity.class,
				new Intent().putExtra("OrderPayInfo", order)).setup().get();
		assertEquals("订单支付", ((TextView) a.findViewById(R.id.page_title)).getText().toString());
		assertEquals("¥94.00", ((TextView) a.findViewById(R.id.tv_pay_money)).getText().toString());
		a.findViewById(R.id.relative_pay).performClick();
		// The wait holds until the latest dialog is the one with the pay_sucess button.
		TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pay_sucess) != null);

		ShadowDialog.getLatestDialog().findViewById(R.id.pay_sucess).performClick();
		// A newer dialog without that button means the server's answer is now showing.
		TestApp.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pay_sucess) == null);
		Dialog answer = ShadowDialog.getLatestDialog();
		assertEquals("订单尚未支付,请完成支付", ((TextView) answer.findViewById(R.id.message)).getText().toString());
		// Because the order is reported unpaid, the page stays open so the user can try again.
		assertFalse(a.isFinishing());

		a.findViewById(R.id.relative_pay).performClick();
		TestApp.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pay_error) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_error).performClick();
		assertEquals("支付未完成!", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// Neither answer changed the server: the order is still returned by the unpaid query, with
		// status "1".
		assertEquals("1", unpaid("G202405024002").getPayMentStatus());
	}
}
