/*
 * Drives the two-tab register screen: registration by phone and code, and registration by ID card.
 * Each tab's fragment form is filled and submitted. Validation errors appear in a dialog, while
 * success finishes the activity with a toast. Plain HTTP calls outside the app fetch the sent code
 * and check the result, where a login status of 1 means the account works and 0 means it was never
 * made.
 */
package com.weldator.dslyinhepension.secondview.registerfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.AgreenmentActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterUserActivityTest {

	/**
	 * Set by tab, so each test calls tab first and then reads the title, finishing state and
	 * started intents from this field.
	 */
	private RegisterUserActivity activity;

	/** The form of one tab of the register screen. */
	private View tab(Class<? extends Fragment> tab) {
		// Each call builds a fresh activity, so a test that called tab twice would lose the first
		// screen.
		activity = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) return f.getView();
		}
		throw new AssertionError("no tab " + tab.getSimpleName());
	}

	private static void type(View form, int id, String text) {
		((TextView) form.findViewById(id)).setText(text);
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Reads the message TextView of the most recent dialog, which is where this screen reports
		// refused input.
		return ((TextView) d.findViewById(R.id.message)).getText().toString();
	}

	private static JSONObject get(String url) throws Exception {
		// The "\\A" delimiter makes the Scanner return the whole body in one next call.
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			String body = s.next();
			// The body is a quoted JSON string with escaped inner quotes: the outer characters are
			// cut off and the backslashes removed, e.g. "{\"status\":1}" becomes {"status":1}.
			return new JSONObject(body.substring(1, body.length() - 1).replace("\\", ""));
		}
	}

	private static int login(String name, String password) throws Exception {
		return get("http://www.pension.example:8089/api/Login/Loging?UserName=" + name + "&Password=" + password + "&type=1")
				.getInt("status");
	}

	private void sendCode(View form, String phone) {
		type(form, R.id.fd_edit_phone, phone);
		form.findViewById(R.id.getCode).performClick();
		// The code must exist on the server before the test reads it back or types one, so the
		// sent toast is awaited.
		TestApp.waitFor(() -> "验证码已发送!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerByPhone() throws Exception {
		View form = tab(PhoneRegisterFragment.class);
		assertEquals("帐号注册", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
		sendCode(form, "13900000101");
		// The code is read back from GetVerCode with op=1, and its msg field is typed into the
		// form.
		type(form, R.id.fd_edit_code, get("http://www.register.example:8089/api/Login/GetVerCode?phone=13900000101&op=1")
				.getString("msg"));
		type(form, R.id.fd_edit_password, "pw101");
		type(form, R.id.fd_edit_second_password, "pw101");
		form.findViewById(R.id.bt_register).performClick();
		TestApp.waitFor(activity::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, login("13900000101", "pw101"));
	}

	@Test
	public void phoneRegistrationRefusesBadInput() throws Exception {
		View form = tab(PhoneRegisterFragment.class);
		// The agreement box starts ticked: this click unticks it, so the agreement dialog appears,
		// and the next click ticks it again.
		form.findViewById(R.id.iv_agreement).performClick();
		form.findViewById(R.id.bt_register).performClick();
		assertEquals("请阅读并同意<注册协议>", dialogText());
		form.findViewById(R.id.iv_agreement).performClick();
		form.findViewById(R.id.bt_register).performClick();
		// With the agreement ticked and no phone typed, the phone check is the next one to refuse.
		assertEquals("请输入手机号码!", dialogText());

		sendCode(form, "13900000102");
		type(form, R.id.fd_edit_code, "1");
		type(form, R.id.fd_edit_password, "pw102");
		type(form, R.id.fd_edit_second_password, "pw1022");
		form.findViewById(R.id.bt_register).performClick();
		// Passwords pw102 and pw1022 differ, so the form is refused at the mismatch check.
		assertEquals("二次密码不一致!", dialogText());

		// a code that does not match the one sent registers nobody
		type(form, R.id.fd_edit_second_password, "pw102");
		form.findViewById(R.id.bt_register).performClick();
		// A wall-clock wait of 1.5 s gives the register request time to return; afterwards the
		// screen must still be open and the login must fail with 0.
		long end = System.currentTimeMillis() + 1500;
		TestApp.waitFor(() -> System.currentTimeMillis() > end);
		assertFalse(activity.isFinishing());
		assertEquals(0, login("13900000102", "pw102"));
	}

	@Test
	public void registerWithIdCard() throws Exception {
		View form = tab(PeopleIdRegisterFragment.class);
		type(form, R.id.pr_edit_username, "王奶奶");
		type(form, R.id.pr_edit_id, "110102194805061228");
		type(form, R.id.pr_edit_phone, "13900000103");
		type(form, R.id.pr_edit_password, "pw103");
		type(form, R.id.pr_edit_second_password, "pw104");
		form.findViewById(R.id.bt_register).performClick();
		assertEquals("二次密码不一致!", dialogText());
		type(form, R.id.pr_edit_second_password, "pw103");
		form.findViewById(R.id.bt_register).performClick();
		TestApp.waitFor(activity::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The ID card number acts as the login name for an account registered on this tab.
		assertEquals(1, login("110102194805061228", "pw103"));
	}

	@Test
	public void agreementLinkShowsTheAgreement() {
		View form = tab(PeopleIdRegisterFragment.class);
		form.findViewById(R.id.tv_agreement).performClick();
		// The agreement link starts AgreenmentActivity, and that intent is then used to build the
		// page itself.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AgreenmentActivity.class.getName(), next.getComponent().getClassName());
		AgreenmentActivity page = Robolectric.buildActivity(AgreenmentActivity.class, next).setup().get();
		assertEquals("注册协议", ((TextView) page.findViewById(R.id.page_title)).getText().toString());
		// The back area finishes the agreement page.
		page.findViewById(R.id.linear_back).performClick();
		assertTrue(page.isFinishing());
	}
}
