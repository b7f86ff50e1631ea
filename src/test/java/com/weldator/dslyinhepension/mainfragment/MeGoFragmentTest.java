/*
 * Tests the Me tab in a plain FragmentActivity, logged out and logged in: which row groups show
 * and where each row leads. tap clicks a row and takes the next intent from the host's queue of
 * started activities. It reports either the screen class or, for a browser view, the address. Rows
 * that start two things are read with a second call to the queue. The last test logs out, then
 * asks StubServer directly whether the old token is still accepted.
 */
package com.weldator.dslyinhepension.mainfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.UserLoginActivity;
import com.weldator.dslyinhepension.secondview.aboutview.ApplicationAboutActivity;
import com.weldator.dslyinhepension.secondview.bathappointment.BathAppointmenetManagerActivity;
import com.weldator.dslyinhepension.secondview.edituserview.EditUserInfoSettingActivity;
import com.weldator.dslyinhepension.secondview.footprintview.MyFootprintMainActivity;
import com.weldator.dslyinhepension.secondview.opinionproposalview.OpinionProposalMainActivity;
import com.weldator.dslyinhepension.secondview.serviceorderview.ServiceOrderMainActivity;
import com.weldator.dslyinhepension.secondview.shopcarview.MyShopCarListMainActivity;
import com.weldator.dslyinhepension.secondview.shoppingaddressview.UserShoppingAddressListActivity;
import com.weldator.dslyinhepension.secondview.silverbeanview.SilverBeanMainActivity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MeGoFragmentTest {

	/**
	 * Prefix of the web pages that several logged-in rows open.
	 */
	private static final String H5 = "http://www.pension-h5.example/h5/index.html#/";

	/**
	 * Set by open; tap reads started intents from it.
	 */
	private FragmentActivity host;

	/** The Me tab, shown in a plain activity as MainActivity shows it. */
	private View open() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// android.R.id.content is the activity's own content frame, so no layout is needed, and
		// commitNow builds the views before open returns.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MeGoFragment.instance()).commitNow();
		return host.findViewById(android.R.id.content);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** What tapping the row starts: the screen's class, or the address a browser opens. */
	private String tap(View v, int id) {
		v.findViewById(id).performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		// An ACTION_VIEW intent is reported by its data; any other intent by the class of the
		// component it starts.
		return Intent.ACTION_VIEW.equals(next.getAction()) ? next.getDataString() : next.getComponent().getClassName();
	}

	@Test
	public void loggedOutShowsOnlyTheLoginAndGeneralRows() {
		View v = open();
		assertEquals("我的银鹤", text(v, R.id.page_title));
		assertEquals("未登录", text(v, R.id.tv_me_name));
		// Logged out, these three row groups and the log-out row are GONE, not merely invisible.
		for (int id : new int[] {R.id.linear_two_list, R.id.linear_three_list, R.id.linear_opinion, R.id.linear_user_out}) {
			assertEquals(View.GONE, v.findViewById(id).getVisibility());
		}
		assertEquals(UserLoginActivity.class.getName(), tap(v, R.id.linear_user));
		assertEquals(UserShoppingAddressListActivity.class.getName(), tap(v, R.id.linear_address));
		assertEquals(ApplicationAboutActivity.class.getName(), tap(v, R.id.linear_about));
		assertEquals("http://www.pension-app.example/h5/index.html#/?app=1", tap(v, R.id.relative_goto));
	}

	@Test
	public void loggedInRowsOpenTheirScreensOrTheWebVersion() throws Exception {
		TestApp.login(RuntimeEnvironment.getApplication());
		View v = open();
		assertEquals(TestApp.USER, text(v, R.id.tv_me_name));
		assertEquals(View.VISIBLE, v.findViewById(R.id.linear_two_list).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.linear_user_out).getVisibility());
		assertEquals(EditUserInfoSettingActivity.class.getName(), tap(v, R.id.linear_user));
		// These rows open the web version in a browser instead of an app screen.
		assertEquals(H5 + "pages/order/order?&app=1", tap(v, R.id.linear_goods_order));
		// The service-order row starts two things: the web page first, then its own screen, which
		// the next line reads from the queue. The cart row below does the same.
		assertEquals(H5 + "pages/my/serviceOrder/serviceOrder?&app=1", tap(v, R.id.linear_serviceorder));
		assertEquals(ServiceOrderMainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertEquals(BathAppointmenetManagerActivity.class.getName(), tap(v, R.id.linear_bathing_order));
		assertEquals(H5 + "pages/cart/cart?&app=1", tap(v, R.id.linear_goods_car));
		assertEquals(MyShopCarListMainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertEquals(SilverBeanMainActivity.class.getName(), tap(v, R.id.linear_my_yindou));
		assertEquals(MyFootprintMainActivity.class.getName(), tap(v, R.id.linear_my_shoppath));
		assertEquals(OpinionProposalMainActivity.class.getName(), tap(v, R.id.linear_opinion));
	}

	@Test
	public void logOutEndsTheSession() throws Exception {
		// The token is taken before log-out, because log-out empties it in the config.
		String token = TestApp.login(RuntimeEnvironment.getApplication()).token;
		View v = open();
		v.findViewById(R.id.linear_user_out).performClick();
		assertEquals("确定退出当前帐号吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// The name reset is polled, because log-out completes only after the server answers.
		TestApp.waitFor(() -> "未登录".equals(text(v, R.id.tv_me_name)));
		assertEquals(View.GONE, v.findViewById(R.id.linear_user_out).getVisibility());
		assertTrue(SharedPreferencesUtil.LoadConfig(host).token.isEmpty());

		// the server no longer knows the token
		HttpURLConnection c = (HttpURLConnection) new URL("http://shop.example:8089/api/OtherFnc/GetAddrBook?uid=1").openConnection();
		c.setRequestProperty("token", token);
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			assertTrue(s.next().contains("请先登录"));
		}
	}
}
