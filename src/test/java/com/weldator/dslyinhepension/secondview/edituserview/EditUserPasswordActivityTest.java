/*
 * Checks the change-password screen. A valid change with the remember flag on updates both the
 * saved password and the server's login, and the refused inputs are a missing old password, a
 * missing new one, two new ones that differ, and a wrong old one that only the server rejects.
 * Each test registers its own phone, so they never share a user. fill sets the three fields and
 * presses the button, dialogText reads the message dialog that press opened, and confirmAndWaitFor
 * accepts the confirm question and waits for the server's toast.
 */
package com.weldator.dslyinhepension.secondview.edituserview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditUserPasswordActivityTest {

	/**
	 * Used only by the successful change; the refusal test registers a different number.
	 */
	private static final String PHONE = "13900000301";

	/**
	 * Set in each test; JUnit makes a new instance per test method, so it never carries over.
	 */
	private EditUserPasswordActivity a;

	/** Registers a new user on the stand-in server and keeps them logged in, as the login screen does with 记住密码 on. */
	private static void newUser(String phone, String password) throws Exception {
		call("http://www.register.example:8089/api/Login/AddUser", "user_name=" + phone + "&password=" + password
				+ "&realName=" + phone + "&telphone=" + phone);
		JSONObject login = call(loginUrl(phone, password), null);
		Context ctx = RuntimeEnvironment.getApplication();
		ConfigEntity config = SharedPreferencesUtil.LoadConfig(ctx);
		config.userId = login.getJSONObject("userInfo").getString("id");
		config.userName = phone;
		config.token = login.getString("token");
		// With the remember flag on, the success test can read the new password back from the
		// saved config.
		config.IsSaveNameAndPw = true;
		SharedPreferencesUtil.SaveConfig(ctx, config);
	}

	private static String loginUrl(String name, String password) {
		return "http://www.pension.example:8089/api/Login/Loging?UserName=" + name + "&Password=" + password;
	}

	private static JSONObject call(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			String body = s.next();
			// Same unwrapping as registration and login use: outer quotes and backslashes are
			// removed before parsing.
			return new JSONObject(body.substring(1, body.length() - 1).replace("\\", ""));
		}
	}

	private void fill(String old, String first, String second) {
		((TextView) a.findViewById(R.id.edit_old_password)).setText(old);
		((TextView) a.findViewById(R.id.edit_new_password)).setText(first);
		((TextView) a.findViewById(R.id.edit_new_second_password)).setText(second);
		// The press shows either a validation message or the confirm question, both in the message
		// view.
		a.findViewById(R.id.bt_edit).performClick();
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}

	private void confirmAndWaitFor(String toast) {
		// Only reached when the client checks pass, since the confirm question is asserted first.
		assertEquals("是否修改密码?", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		TestApp.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void changedPasswordReplacesTheOldOne() throws Exception {
		newUser(PHONE, "old1");
		a = Robolectric.buildActivity(EditUserPasswordActivity.class).setup().get();
		assertEquals("密码修改", ((TextView) a.findViewById(R.id.page_title)).getText().toString());
		assertEquals(PHONE, ((TextView) a.findViewById(R.id.tv_user_name)).getText().toString());
		fill("old1", "new1", "new1");
		confirmAndWaitFor("修改成功!");
		// the remembered password the login form fills in is the new one
		assertEquals("new1", SharedPreferencesUtil.LoadConfig(a).password);
		// status 0 for the old password and 1 for the new one shows the server itself changed.
		assertEquals(0, call(loginUrl(PHONE, "old1"), null).getInt("status"));
		assertEquals(1, call(loginUrl(PHONE, "new1"), null).getInt("status"));
	}

	@Test
	public void refusesMissingDifferingOrWrongPasswords() throws Exception {
		newUser("13900000302", "old2");
		a = Robolectric.buildActivity(EditUserPasswordActivity.class).setup().get();
		// The checks run in order: old password first, then new, then whether the two new ones
		// match.
		fill("", "new2", "new2");
		assertEquals("请输入旧密码", dialogText());
		fill("old2", "", "new2");
		assertEquals("请输入新密码", dialogText());
		fill("old2", "new2", "new3");
		assertEquals("新密码不一致", dialogText());
		fill("wrong", "new2", "new2");
		// wrong passes the client checks, so the refusal comes from the server as a toast.
		confirmAndWaitFor("原密码错误");
		// The old password still logs in, so the refused change left the server unchanged.
		assertEquals(1, call(loginUrl("13900000302", "old2"), null).getInt("status"));
	}
}
