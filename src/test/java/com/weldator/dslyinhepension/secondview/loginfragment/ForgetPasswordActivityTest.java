/*
 * Drives the password recovery screen through its validation messages in a fixed order, reading
 * each refusal from the latest dialog. Typed input builds up step by step, so each click sees all
 * the earlier fields still filled. It then checks that fully valid input shows no further dialog,
 * and that asking for a code ends in a toast.
 */
package com.weldator.dslyinhepension.secondview.loginfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

	private ForgetPasswordActivity a;

	private void type(int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Clicks the view and returns the text of the newest dialog's message view. If a click shows
	 * no dialog, the text of the previous one comes back, so the order of calls decides what each
	 * assertion sees.
	 */
	private String clickAndRead(int id) {
		a.findViewById(id).performClick();
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void checksItsInputAndSendsACode() {
		a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		assertEquals("密码找回", ((TextView) a.findViewById(R.id.page_title)).getText().toString());
		assertEquals("请输入手机号码!", clickAndRead(R.id.getCode));
		assertEquals("请输入手机号码!", clickAndRead(R.id.bt_find));
		type(R.id.fd_edit_phone, "12345678901");
		assertEquals("请输入正确的手机号码!", clickAndRead(R.id.getCode));
		// The reset button checks the phone for emptiness first, then the code, and only then the
		// phone's format. So with an 11-digit phone that is not accepted but no code yet, the
		// missing-code message wins.
		assertEquals("请验证码!", clickAndRead(R.id.bt_find));
		type(R.id.fd_edit_code, "123456");
		// Once the code is filled, the same phone now fails the format check, which shows it runs
		// after the code check.
		assertEquals("请输入正确的手机号码!", clickAndRead(R.id.bt_find));
		type(R.id.fd_edit_phone, TestApp.USER);
		type(R.id.fd_edit_password, "abc");
		type(R.id.fd_edit_second_password, "abd");
		// The two password fields differ only in their last letter, and that difference alone is
		// enough to reach the mismatch message.
		assertEquals("二次密码不一致!", clickAndRead(R.id.bt_find));

		// valid input: no reset exists, so nothing more is shown
		type(R.id.fd_edit_second_password, "abc");
		// Holding the current dialog lets assertSame prove that the valid click opened no new
		// dialog.
		Dialog last = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.bt_find).performClick();
		assertSame(last, ShadowDialog.getLatestDialog());

		a.findViewById(R.id.getCode).performClick();
		// The code request finishes later than the click, so the test waits for the toast instead
		// of reading it at once.
		TestApp.waitFor(() -> "验证码已发送!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
