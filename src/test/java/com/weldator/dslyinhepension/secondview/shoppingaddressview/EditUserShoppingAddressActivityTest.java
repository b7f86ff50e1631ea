/*
 * Tests the add/edit address form against the HTTP server. Each test first registers a fresh user
 * with `newUser` and writes their id and token into shared preferences, so the activity sends
 * requests as that user. The first test steps through the form's checks one missing field at a
 * time, reading each refusal through `save`. The second test seeds an address over HTTP and opens
 * the form in edit mode with that address. Both tests confirm the result by re-reading the user's
 * address book from the server.
 */
package com.weldator.dslyinhepension.secondview.shoppingaddressview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.secondview.shoporderview.model.DefaultShoppingAddresReusltInfo;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.switchbutton.SwitchButton;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditUserShoppingAddressActivityTest {

	/**
	 * Null until `newUser` sets it. While it is null, `call` sends no token, which the register
	 * and login requests rely on.
	 */
	private ConfigEntity config;
	private EditUserShoppingAddressActivity a;

	/** Registers a new user on the stand-in server and keeps them logged in, as the login screen does. */
	private void newUser(String phone) throws Exception {
		// A distinct phone number per test keeps users apart, so each address book starts empty
		// and index 0 below is the one saved address.
		call("http://www.register.example:8089/api/Login/AddUser", "user_name=" + phone + "&password=pw&realName=" + phone
				+ "&telphone=" + phone);
		JSONObject login = call("http://www.pension.example:8089/api/Login/Loging?UserName=" + phone + "&Password=pw", null);
		Context ctx = RuntimeEnvironment.getApplication();
		// Loads the existing preferences and overwrites only the user fields, so that other saved
		// settings remain in place.
		config = SharedPreferencesUtil.LoadConfig(ctx);
		config.userId = login.getJSONObject("userInfo").getString("id");
		config.userName = phone;
		config.token = login.getString("token");
		SharedPreferencesUtil.SaveConfig(ctx, config);
	}

	private JSONObject call(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Once `config` is set, every request carries the logged-in user's token.
		if (config != null) c.setRequestProperty("token", config.token);
		if (form != null) {
			// Asking for output and writing a body turns the request into a POST; no Content-Type
			// is set here, so the server receives whatever default the connection uses.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			String text = s.next();
			// Strips the quotes around the answer string and all backslashes before parsing, like
			// `unwrap` in the order test.
			return new JSONObject(text.substring(1, text.length() - 1).replace("\\", ""));
		}
	}

	private JSONArray addresses() throws Exception {
		return call("http://shop.example:8089/api/OtherFnc/GetAddrBook?uid=" + config.userId, null).getJSONArray("Result");
	}

	private void type(int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Opens the selector dialog and clicks the item at `position`. The item view comes from the
	 * adapter, because the dialog's list may not yet have laid out any children.
	 */
	private void pick(int id, int position) {
		a.findViewById(id).performClick();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.asd_list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Returns the message of the dialog that the save button raises when the form is refused.
	 */
	private String save() {
		a.findViewById(R.id.bt_edit).performClick();
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void addsAnAddressOnceTheFormIsComplete() throws Exception {
		newUser("13900000501");
		a = Robolectric.buildActivity(EditUserShoppingAddressActivity.class).setup().get();
		assertEquals("添加地址", ((TextView) a.findViewById(R.id.page_title)).getText().toString());
		// The refusals come in field order (name, city, community, detail address, phone), and
		// each step fills in exactly the field the previous message asked for.
		assertEquals("请填写收件人姓名!", save());
		type(R.id.edit_user_name, "赵四");
		assertEquals("请选择所属城市!", save());
		pick(R.id.tv_select_city, 0);
		assertEquals("请选择所属社区!", save());
		pick(R.id.tv_select_shequ, 2);
		assertEquals("请填写详细地址!", save());
		type(R.id.edit_user_address, "三井胡同8号");
		assertEquals("请填写正确的联系号码!", save());
		type(R.id.edit_user_mobile, "13900000501");
		type(R.id.edit_user_postcode, "100050");
		((SwitchButton) a.findViewById(R.id.recycler_item_sb)).setChecked(true);
		// Clicked directly rather than through `save`, because success is shown by the activity
		// finishing, not by a message dialog.
		a.findViewById(R.id.bt_edit).performClick();
		TestApp.waitFor(a::isFinishing);

		JSONObject saved = addresses().getJSONObject(0);
		assertEquals("赵四", saved.getString("AcceptName"));
		// Area holds the picked city, the district-and-street entry and the picked community,
		// joined by commas.
		assertEquals("北京市,北京市西城区大栅栏街道,三井社区居委会", saved.getString("Area"));
		assertEquals("13900000501", saved.getString("Telphone"));
		assertEquals("100050", saved.getString("PostCode"));
		assertEquals("1", saved.getString("IsDefault"));
	}

	@Test
	public void editsTheGivenAddress() throws Exception {
		newUser("13900000502");
		// Sends a JSON body with an empty Id, which the server treats as a new entry for this
		// user.
		call("http://api.example:8089/api/OtherFnc/AddAddrBook", new JSONObject().put("UserId", config.userId)
				.put("AcceptName", "钱五").put("Area", "北京市,北京市西城区大栅栏街道,百顺社区居委会").put("Address", "百顺胡同1号")
				.put("Mobile", "13900000502").put("IsDefault", "1").put("Id", "").toString());
		// The intent extra is built from the server's own JSON through `JsonUitl`, so it has the
		// same shape as an address handed over by the list screen.
		Intent intent = new Intent().putExtra("AddressModel",
				JsonUitl.stringToObject(addresses().getJSONObject(0).toString(), DefaultShoppingAddresReusltInfo.class));
		a = Robolectric.buildActivity(EditUserShoppingAddressActivity.class, intent).setup().get();
		// The button label shows edit mode, which the form picks because the AddressModel extra is
		// present.
		assertEquals("修改", ((TextView) a.findViewById(R.id.bt_edit)).getText().toString());
		// The community selector shows the last comma-separated part of Area, so
		// "北京市,北京市西城区大栅栏街道,百顺社区居委会" gives "百顺社区居委会".
		assertEquals("百顺社区居委会", ((TextView) a.findViewById(R.id.tv_select_shequ)).getText().toString());
		type(R.id.edit_user_address, "百顺胡同2号");
		a.findViewById(R.id.bt_edit).performClick();
		TestApp.waitFor(a::isFinishing);

		JSONObject saved = addresses().getJSONObject(0);
		assertEquals("百顺胡同2号", saved.getString("Address"));
		// Fields left untouched keep their seeded values, so the save updates the address in place
		// rather than adding a second one.
		assertEquals("钱五", saved.getString("AcceptName"));
		assertEquals("1", saved.getString("IsDefault"));
	}
}
