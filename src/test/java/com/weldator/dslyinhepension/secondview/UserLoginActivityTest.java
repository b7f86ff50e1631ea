/*
 * Drives the login screen through both of its paths: account and password, or phone and texted
 * code. Each test builds a fresh activity, types into its fields and clicks the real buttons.
 * Login calls finish asynchronously, so the tests wait with TestApp.waitFor. Success is judged by
 * the activity finishing and by what SharedPreferencesUtil.LoadConfig then reads back. Failure is
 * judged by the latest toast, an activity that is not finishing and an empty stored token.
 */
package com.weldator.dslyinhepension.secondview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.registerfragment.RegisterUserActivity;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

	/**
	 * setup() runs create, start and resume, so the layout and any remembered credentials are in
	 * place before a test touches the views.
	 */
	private static UserLoginActivity open() {
		return Robolectric.buildActivity(UserLoginActivity.class).setup().get();
	}

	private static void type(UserLoginActivity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The code the stand-in SMS gateway last sent to the phone. */
	private static String smsCode(String phone, String op) throws Exception {
		String url = "http://www.register.example:8089/api/Login/GetVerCode?phone=" + phone + "&op=" + op;
		// The \\A delimiter matches only at the start of input, so next() returns the whole
		// response body as one token.
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			String body = s.next();
			// The body is a JSON string that wraps a JSON object. Dropping its first and last
			// characters removes the outer quotes, and deleting the backslashes unescapes the
			// inner quotes; after that, msg holds the code.
			return new JSONObject(body.substring(1, body.length() - 1).replace("\\", "")).getString("msg");
		}
	}

	@Test
	public void passwordLoginKeepsTheUserAndRemembersThePassword() {
		UserLoginActivity a = open();
		assertEquals("用户登录", ((TextView) a.findViewById(R.id.page_title)).getText().toString());
		type(a, R.id.edit_username, TestApp.USER);
		type(a, R.id.edit_password, TestApp.PASSWORD);
		// Ticks the remember box before logging in, which is what makes IsSaveNameAndPw true
		// afterwards.
		a.findViewById(R.id.linear_is_save).performClick();
		a.findViewById(R.id.relative_login).performClick();
		// The activity finishing is the screen's sign that login succeeded and the config was
		// written, so the stored values are read only after this wait.
		TestApp.waitFor(a::isFinishing);
		ConfigEntity config = SharedPreferencesUtil.LoadConfig(a);
		assertEquals("1", config.userId);
		assertEquals("张大爷", config.niCheng);
		assertFalse(config.token.isEmpty());
		assertTrue(config.IsSaveNameAndPw);

		// the next visit is filled in, and logging in again without touching the box keeps it ticked
		UserLoginActivity again = open();
		assertEquals(TestApp.USER, ((TextView) again.findViewById(R.id.edit_username)).getText().toString());
		assertEquals(TestApp.PASSWORD, ((TextView) again.findViewById(R.id.edit_password)).getText().toString());
		// Clicks login without touching the remember box, so the check below shows that a
		// prefilled, already ticked box stays saved.
		again.findViewById(R.id.relative_login).performClick();
		TestApp.waitFor(again::isFinishing);
		// Any context of the app reads the same preferences, so loading through the first activity
		// sees what the second login stored.
		assertTrue(SharedPreferencesUtil.LoadConfig(a).IsSaveNameAndPw);
	}

	@Test
	public void passwordLoginRefusesMissingOrWrongInput() {
		UserLoginActivity a = open();
		// Checks run in order: an empty account is refused first, and only once it is filled does
		// the missing password get its own toast.
		a.findViewById(R.id.relative_login).performClick();
		assertEquals("请输入帐号!", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edit_username, TestApp.USER);
		a.findViewById(R.id.relative_login).performClick();
		assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edit_password, "wrong");
		a.findViewById(R.id.relative_login).performClick();
		// The wrong password is only refused after a round trip to the server, so the refusal
		// toast arrives later and must be polled for.
		TestApp.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertTrue(SharedPreferencesUtil.LoadConfig(a).token.isEmpty());
	}

	@Test
	public void quickLoginWithSmsCode() throws Exception {
		UserLoginActivity a = open();
		type(a, R.id.edit_phone, TestApp.USER);
		a.findViewById(R.id.getCode).performClick();
		TestApp.waitFor(() -> "验证码已发送!".equals(ShadowToast.getTextOfLatestToast()));
		// Fetches the code for this phone with op 2 and types it in, as the person would from the
		// text message.
		type(a, R.id.edit_code, smsCode(TestApp.USER, "2"));
		a.findViewById(R.id.phone_login).performClick();
		TestApp.waitFor(a::isFinishing);
		ConfigEntity config = SharedPreferencesUtil.LoadConfig(a);
		assertEquals(TestApp.USER, config.userName);
		assertFalse(config.token.isEmpty());
	}

	@Test
	public void quickLoginRefusesACodeThatDoesNotMatch() throws Exception {
		UserLoginActivity a = open();
		type(a, R.id.edit_phone, TestApp.USER);
		a.findViewById(R.id.getCode).performClick();
		TestApp.waitFor(() -> "验证码已发送!".equals(ShadowToast.getTextOfLatestToast()));
		String code = smsCode(TestApp.USER, "2");
		// Picks a six-digit code that surely differs from the real one: 000000, unless that
		// happens to be the code, and then 111111.
		type(a, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.phone_login).performClick();
		TestApp.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertTrue(SharedPreferencesUtil.LoadConfig(a).token.isEmpty());
	}

	@Test
	public void registerLinkOpensRegistration() {
		UserLoginActivity a = open();
		a.findViewById(R.id.tv_regist).performClick();
		// Robolectric records started intents instead of opening them, so the next started intent
		// shows where the link leads.
		assertEquals(RegisterUserActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
