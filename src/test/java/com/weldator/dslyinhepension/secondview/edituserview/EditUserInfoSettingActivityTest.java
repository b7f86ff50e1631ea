/*
 * Checks the personal settings screen against the StubServer: edits saved and loaded again, a
 * loaded city and birthday kept as the current choice, and an unset area left unset. Users are
 * registered and logged in over plain HTTP, and their id, name and token are written into the
 * app's saved config, so the screen built afterwards loads them. openLoaded waits until the name
 * field shows the expected value before any edit, pick drives the action sheet of a picker field,
 * and save goes through the confirm dialog to the success toast.
 */
package com.weldator.dslyinhepension.secondview.edituserview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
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
public class EditUserInfoSettingActivityTest {

	/** Registers a new user on the stand-in server and keeps them logged in, as the login screen does. */
	private static void newUser(String phone) throws Exception {
		// Registration is a form POST; user_name, realName and telphone all carry the phone, so a
		// new user's loaded name is the phone number.
		call("http://www.register.example:8089/api/Login/AddUser", "user_name=" + phone + "&password=pw&realName=" + phone
				+ "&telphone=" + phone);
		// Login is a GET with the credentials in the query; its userInfo id and token are copied
		// into the saved config.
		JSONObject login = call("http://www.pension.example:8089/api/Login/Loging?UserName=" + phone + "&Password=pw", null);
		Context ctx = RuntimeEnvironment.getApplication();
		ConfigEntity config = SharedPreferencesUtil.LoadConfig(ctx);
		config.userId = login.getJSONObject("userInfo").getString("id");
		config.userName = phone;
		config.token = login.getString("token");
		SharedPreferencesUtil.SaveConfig(ctx, config);
	}

	private static JSONObject call(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// A non-null form makes this a POST: setDoOutput(true) switches HttpURLConnection away
		// from GET, and the body is written before the response is read.
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// The \A delimiter makes the whole body a single token; an empty body makes next() throw
		// NoSuchElementException.
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			String body = s.next();
			// Reads the body as a JSON object wrapped in quotes with escaped inner quotes:
			// dropping the first and last characters and every backslash turns "{\"status\":1}"
			// into {"status":1}.
			return new JSONObject(body.substring(1, body.length() - 1).replace("\\", ""));
		}
	}

	private static String text(EditUserInfoSettingActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static EditUserInfoSettingActivity openLoaded(String nickName) {
		EditUserInfoSettingActivity a = Robolectric.buildActivity(EditUserInfoSettingActivity.class).setup().get();
		// The name field changes to the expected value only once the user's info has arrived.
		TestApp.waitFor(() -> nickName.equals(text(a, R.id.edit_user_name)));
		return a;
	}

	/** Taps the picker field and the entry at position in the action sheet it opens. */
	private static void pick(EditUserInfoSettingActivity a, int id, int position) {
		a.findViewById(id).performClick();
		// The action sheet is the latest dialog, and asd_list holds its choices.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.asd_list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void save(EditUserInfoSettingActivity a) {
		a.findViewById(R.id.bt_edit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm question is checked before OK is pressed.
		assertEquals("是否修改个人信息?", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
		confirm.findViewById(R.id.dialog_ok).performClick();
		TestApp.waitFor(() -> "信息修改成功!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void editedInfoIsSavedAndLoadedAgain() throws Exception {
		newUser("13900000201");
		EditUserInfoSettingActivity a = openLoaded("13900000201");
		assertEquals("个人设置", text(a, R.id.page_title));
		((TextView) a.findViewById(R.id.edit_user_name)).setText("李奶奶");
		// Position 1 gives 女 for sex, 市辖区 for city and 西城区 for district, as read back below.
		pick(a, R.id.tv_select_sex, 1);
		pick(a, R.id.tv_select_city, 1);
		pick(a, R.id.tv_select_quyu, 1);
		((TextView) a.findViewById(R.id.edit_user_address)).setText("前门大街3号");
		save(a);

		// A second screen loads from the server again, so matching values show they were saved,
		// not just left in the views.
		EditUserInfoSettingActivity again = openLoaded("李奶奶");
		assertEquals("女", text(again, R.id.tv_select_sex));
		assertEquals("市辖区", text(again, R.id.tv_select_city));
		assertEquals("西城区", text(again, R.id.tv_select_quyu));
		assertEquals("前门大街3号", text(again, R.id.edit_user_address));
		assertEquals("13900000201", text(again, R.id.edit_user_phone));
		again.findViewById(R.id.tv_edit_password).performClick();
		assertEquals(EditUserPasswordActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theLoadedCityAndBirthdayStayTheChoice() throws Exception {
		TestApp.login(RuntimeEnvironment.getApplication());
		// TestApp.login logs in a user whose loaded name is 张大爷 and whose city is 市辖区.
		EditUserInfoSettingActivity a = openLoaded("张大爷");
		// 市辖区 loaded: its districts are offered
		pick(a, R.id.tv_select_quyu, 0);
		assertEquals("东城区", text(a, R.id.tv_select_quyu));
		// the picker opens on the loaded birthday and hands it back unchanged
		assertEquals("1950-05-01", text(a, R.id.tv_select_people_time));
		a.findViewById(R.id.tv_select_people_time).performClick();
		// tv_select closes the date picker without a change, and the field keeps the loaded date.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
		assertEquals("1950-05-01", text(a, R.id.tv_select_people_time));
	}

	@Test
	public void anUnsetAreaStaysUnset() throws Exception {
		newUser("13900000202");
		EditUserInfoSettingActivity a = openLoaded("13900000202");
		// The placeholder marks a city and district the new user never set.
		assertEquals("--请选择--", text(a, R.id.tv_select_city));
		assertEquals("--请选择--", text(a, R.id.tv_select_quyu));
		pick(a, R.id.tv_select_sex, 0);
		// Only sex is changed; the placeholder must not come back as a saved city or district.
		save(a);
		EditUserInfoSettingActivity again = openLoaded("13900000202");
		assertEquals("男", text(again, R.id.tv_select_sex));
		assertEquals("--请选择--", text(again, R.id.tv_select_city));
		assertEquals("--请选择--", text(again, R.id.tv_select_quyu));
	}
}
