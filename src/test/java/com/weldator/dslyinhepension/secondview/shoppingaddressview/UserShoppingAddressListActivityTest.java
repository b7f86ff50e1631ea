/*
 * Tests the address list screen against the HTTP server. Each test registers a fresh user, seeds
 * addresses over HTTP with `addAddress`, then opens the list with `open` and waits for the
 * expected row count. Rows are rendered straight from the adapter by `row`. Each confirmed action
 * is driven by `tapAndConfirm`, which answers the question dialog and waits until the result
 * message shows and the list has reloaded to the new count. The tests cover changing the default
 * address, deleting, and the intents for editing and adding.
 */
package com.weldator.dslyinhepension.secondview.shoppingaddressview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.shoporderview.model.DefaultShoppingAddresReusltInfo;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserShoppingAddressListActivityTest {

	/**
	 * Null until `newUser` sets it, so registration and login go out without a token.
	 */
	private ConfigEntity config;
	private UserShoppingAddressListActivity a;
	/**
	 * Set by `open`; `row`, `text` and `tapAndConfirm` all read from it.
	 */
	private ListView list;

	/** Registers a new user on the stand-in server and keeps them logged in, as the login screen does. */
	private void newUser(String phone) throws Exception {
		call("http://www.register.example:8089/api/Login/AddUser", "user_name=" + phone + "&password=pw&realName=" + phone
				+ "&telphone=" + phone);
		JSONObject login = call("http://www.pension.example:8089/api/Login/Loging?UserName=" + phone + "&Password=pw", null);
		Context ctx = RuntimeEnvironment.getApplication();
		config = SharedPreferencesUtil.LoadConfig(ctx);
		config.userId = login.getJSONObject("userInfo").getString("id");
		config.userName = phone;
		config.token = login.getString("token");
		SharedPreferencesUtil.SaveConfig(ctx, config);
	}

	/**
	 * Posts a JSON address whose Mobile is the user's phone and whose Address is the name plus
	 * "家", so "刘一" shows the address "刘一家".
	 */
	private void addAddress(String name, String isDefault) throws Exception {
		call("http://api.example:8089/api/OtherFnc/AddAddrBook", new JSONObject().put("UserId", config.userId)
				.put("UserName", config.userName).put("AcceptName", name).put("Area", "北京市,北京市西城区大栅栏街道,石头社区居委会")
				.put("Address", name + "家").put("Mobile", config.userName).put("IsDefault", isDefault).put("Id", "").toString());
	}

	private JSONObject call(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (config != null) c.setRequestProperty("token", config.token);
		if (body != null) {
			c.setDoOutput(true);
			// A body starting with "{" is sent as JSON, anything else as a form, so the same
			// helper serves both registration and address posts.
			c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			String text = s.next();
			// Removes the quotes around the answer string and every backslash, then parses the
			// inner JSON.
			return new JSONObject(text.substring(1, text.length() - 1).replace("\\", ""));
		}
	}

	private void open(int rows) {
		a = Robolectric.buildActivity(UserShoppingAddressListActivity.class).setup().get();
		list = a.findViewById(R.id.list_address);
		// Waits for the exact row count because the rows arrive from an asynchronous request after
		// the activity is set up.
		TestApp.waitFor(() -> list.getCount() == rows);
	}

	/** Row i as the list draws it. */
	private View row(int i) {
		// A fresh view from the adapter reflects the current data even when the ListView has not
		// laid out that row.
		return list.getAdapter().getView(i, null, list);
	}

	private String text(int i, int id) {
		return ((TextView) row(i).findViewById(id)).getText().toString();
	}

	/** Taps a row's button, answers 确定 and waits for the message and the reloaded list. */
	private void tapAndConfirm(int i, int id, String question, String done, int rows) {
		row(i).findViewById(id).performClick();
		assertEquals(question, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		// The button with id pay_sucess in the question dialog is the one that confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_sucess).performClick();
		// Both conditions are needed: the message confirms the server accepted the change, and the
		// count confirms the list has reloaded.
		TestApp.waitFor(() -> shown(done) && list.getCount() == rows);
	}

	private static boolean shown(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView m = d.findViewById(R.id.message);
			// Checks every shown dialog, not just the latest, and skips dialogs without a message
			// view or ones already dismissed.
			if (d.isShowing() && m != null && message.equals(m.getText().toString())) return true;
		}
		return false;
	}

	@Test
	public void listSetsDefaultDeletesAndEdits() throws Exception {
		newUser("13900000401");
		addAddress("刘一", "1");
		addAddress("陈二", "0");
		open(2);
		assertEquals("地址管理", ((TextView) a.findViewById(R.id.page_title)).getText().toString());
		assertEquals("刘一", text(0, R.id.tv_name));
		assertEquals("13900000401", text(0, R.id.tv_mobile));
		assertEquals("刘一家", text(0, R.id.tv_address));
		// The default address (IsDefault "1") is labelled as selected and every other address is
		// offered as selectable.
		assertEquals("已选收货地址", text(0, R.id.tv_select_strs));
		assertEquals("设为收货地址", text(1, R.id.tv_select_strs));

		// Making row 1 the default keeps the count at 2 and moves the selected label from row 0 to
		// row 1.
		tapAndConfirm(1, R.id.linear_select, "是否设置默认地址", "修改成功", 2);
		assertEquals("设为收货地址", text(0, R.id.tv_select_strs));
		assertEquals("已选收货地址", text(1, R.id.tv_select_strs));

		// Deleting row 0 leaves one row, so 陈二 moves up to index 0.
		tapAndConfirm(0, R.id.linear_delete, "确定删除该条地址信息!", "删除成功", 1);
		assertEquals("陈二", text(0, R.id.tv_name));

		// Edit needs no confirmation: it directly starts the edit screen with the row's address as
		// AddressModel.
		row(0).findViewById(R.id.linear_edit).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(EditUserShoppingAddressActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("陈二", ((DefaultShoppingAddresReusltInfo) edit.getSerializableExtra("AddressModel")).getAcceptName());
		a.findViewById(R.id.relative_add_address).performClick();
		// The add button starts the same screen without AddressModel, which the edit form treats
		// as add mode.
		assertEquals(null, shadowOf(a).getNextStartedActivity().getSerializableExtra("AddressModel"));
	}

	@Test
	public void deletingTheLastAddressEmptiesTheList() throws Exception {
		newUser("13900000402");
		// A single non-default address, so deleting it must take the list down to 0 rows.
		addAddress("张三", "0");
		open(1);
		tapAndConfirm(0, R.id.linear_delete, "确定删除该条地址信息!", "删除成功", 0);
	}
}
