/*
 * Checks the about screen's title and version line. It also checks that each policy row opens its
 * own page, that the page shows the right title and that it closes from its back row.
 */
package com.weldator.dslyinhepension.secondview.aboutview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationAboutActivityTest {

	/**
	 * Every page here puts its heading in the page_title view, so one reader serves them all.
	 */
	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.page_title)).getText().toString();
	}

	/** Opens the page the row starts, checks its title, and leaves it with the back row. */
	private static void opens(Activity from, int row, Class<? extends Activity> page, String title) {
		from.findViewById(row).performClick();
		// Robolectric does not start the activity itself, so the intent is taken from the shadow
		// and the page is built by hand with that same intent.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(page.getName(), next.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(page, next).setup().get();
		assertEquals(title, title(shown));
		shown.findViewById(R.id.linear_back).performClick();
		// isFinishing turns true once the back row has called finish, which is how the page
		// closing shows in a test.
		assertTrue(shown.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndOpensThePolicyPages() {
		ApplicationAboutActivity a = Robolectric.buildActivity(ApplicationAboutActivity.class).setup().get();
		assertEquals("关于我们", title(a));
		assertEquals("版本:1.0", ((TextView) a.findViewById(R.id.tv_servsion)).getText().toString());
		opens(a, R.id.linear_quanxian, PermissionAgreementActivity.class, "隐私权限");
		opens(a, R.id.linear_yinsi, PrivacyAgreementActivity.class, "隐私政策");
	}

	@Test
	public void privacyPolicyPageShowsThePolicy() {
		// Built straight from its class with no intent extras, so its title must come from the
		// page itself.
		YinSiZhengCheActivity a = Robolectric.buildActivity(YinSiZhengCheActivity.class).setup().get();
		assertEquals("隐私政策", title(a));
		a.findViewById(R.id.linear_back).performClick();
		assertTrue(a.isFinishing());
	}
}
