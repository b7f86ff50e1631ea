/*
 * Tests the refund request screen for one goods line of an order, logged in as the seeded user,
 * against the StubServer HTTP server. open logs in, fetches the order through a helper of another
 * test, passes the chosen line to the screen, and waits for its refund limits. The tests type
 * amounts one character at a time to exercise the screen's input checks, take a photo through a
 * simulated camera round trip, and submit. The results are read back from the server both through
 * its HTTP refund query and from its own rows through reflection. takePhoto is package-visible so
 * that another test can use it.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsReturnOrderEditInfoActivityTest {

	/**
	 * Set by open and used by refund for the request's token header.
	 */
	private ConfigEntity config;
	/**
	 * The screen under test, set by open and read by text and type.
	 */
	private GoodsReturnOrderEditInfoActivity a;

	/** The refund screen of goods line n of order id, once its refund data is in. */
	private void open(int id, int n) throws Exception {
		config = TestApp.login(RuntimeEnvironment.getApplication());
		Intent intent = new Intent().putExtra("OrderGood", GoodsOrderShowInfoActivityTest.order(config, id).getOrderGoodList().get(n));
		a = Robolectric.buildActivity(GoodsReturnOrderEditInfoActivity.class, intent).setup().get();
		// The price label is empty until the refund data arrives, so a non-empty text shows that
		// loading is done.
		TestApp.waitFor(() -> text(R.id.tv_return_good_price).length() > 0);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types the characters one by one at the end, as the keyboard does. */
	private void type(int id, String s) {
		EditText edit = (EditText) a.findViewById(id);
		for (char c : s.toCharArray()) {
			// Moving the cursor to the end before each insert makes every character arrive as a
			// separate edit, so the screen's per-change checks run once per character.
			edit.setSelection(edit.length());
			edit.getText().insert(edit.length(), String.valueOf(c));
		}
	}

	/** Takes a photo with the camera app: the app names the file, the camera writes it. */
	static void takePhoto(Activity activity, int cameraButton) throws Exception {
		// FileProvider keeps its folders for the whole process, and each test here has a new external folder
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		// Tapping the camera button makes the app pick an output file and start the capture
		// intent, which the shadow records.
		activity.findViewById(cameraButton).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The Uri path begins with "/external/", and the rest is taken as a path under external
		// storage, where the camera would write.
		File file = new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length()));
		// Four bytes are written so that the named file exists and is not empty before the result
		// is delivered.
		Files.write(file.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
		// The result carries null data, so the screen must find the photo through the file it
		// named.
		shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
	}

	private JSONObject refund(String lineId) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.shop-host.example:8089/api/Order/GetMemberRefund?ordergoodId="
				+ lineId).openConnection();
		c.setRequestProperty("token", config.token);
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			String body = s.next();
			// The reply is a quoted JSON string with escaped quotes, so the outer quotes are cut
			// and the backslashes dropped before parsing; "Result" holds the refund.
			return new JSONObject(body.substring(1, body.length() - 1).replace("\\", "")).getJSONObject("Result");
		}
	}

	/** The stand-in server's own goods line (it runs outside Robolectric's sandbox, in the system class loader). */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> serverLine(String orderId, String lineId) throws Exception {
		Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
		Map<String, Object> order = (Map<String, Object>) store.getClass().getMethod("find", String.class, String.class, String.class)
				.invoke(store, "orders", "Id", orderId);
		// Lines are matched by their Id field, and a missing line fails the test instead of
		// returning null.
		for (Map<String, Object> g : (List<Map<String, Object>>) order.get("OrderGoodList")) if (lineId.equals(g.get("Id"))) return g;
		throw new AssertionError("no line " + lineId);
	}

	@Test
	public void asksARefundWithAPhoto() throws Exception {
		open(4005, 0);
		assertEquals("退款处理", text(R.id.page_title));
		assertEquals("抽纸10包", text(R.id.tv_goods_name));
		// The two limits show the line's goods price and its delivery price as the most that can
		// be refunded.
		assertEquals("最多¥ 19.90 元", text(R.id.tv_return_good_price));
		assertEquals("最多¥ 5.00 元", text(R.id.tv_return_ps_price));
		takePhoto(a, R.id.iv_cammer);
		assertEquals(1, ((GridView) a.findViewById(R.id.grid_rg_img)).getAdapter().getCount());
		type(R.id.edit_return_message, "包装破损");
		type(R.id.edit_return_good_price, "15");
		// A lone point is shown as "0.", and the total is 15 + 0 = 15.0.
		type(R.id.edit_return_ps_price, ".");
		assertEquals("0.", text(R.id.edit_return_ps_price));
		assertEquals("15.0", text(R.id.tv_return_all_money));
		a.findViewById(R.id.relative_post).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否提交退款申请!", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
		// the line's refund is asked meanwhile elsewhere: the save is refused and the screen stays for a retry
		Map<String, Object> line = serverLine("4005", "400501");
		// The flag is changed on the server's own line map just before the confirm, so the save
		// request meets a line that looks already refunded.
		line.put("IsRefund", "2");
		try {
			confirm.findViewById(R.id.dialog_ok).performClick();
			TestApp.waitFor(() -> "该商品已申请退款或不能退款".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			line.put("IsRefund", "1");
		}
		// The refused save leaves the screen open, so the second confirm below can succeed.
		assertFalse(a.isFinishing());
		a.findViewById(R.id.relative_post).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		TestApp.waitFor(a::isFinishing);
		assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());

		JSONObject r = refund("400501");
		assertEquals("待审核", r.getString("ReturnState"));
		assertEquals("15", r.getString("RefundGoodsMoney"));
		// The uploaded photo comes back as a server path of the form /upload/digits/name.jpg.
		assertTrue(r.getString("ReturnImgs").matches("/upload/\\d+/\\w+\\.jpg"));
	}

	@Test
	public void refusesAnAmountAboveThePaidOne() throws Exception {
		open(4005, 1);
		assertEquals("最多¥ 25.00 元", text(R.id.tv_return_good_price));
		type(R.id.edit_return_good_price, "30");
		assertEquals("输入的金额大于商品实际金额!", ShadowToast.getTextOfLatestToast());
		// After "3", typing "0" would give 30 > 25, so that character is refused with the toast
		// and "3" stays.
		assertEquals("3", text(R.id.edit_return_good_price));
		((TextView) a.findViewById(R.id.edit_return_good_price)).setText("");
		type(R.id.edit_return_good_price, "25.5");
		// "25.5" exceeds 25.00, so its last character is refused and "25." stays.
		assertEquals("25.", text(R.id.edit_return_good_price));
		type(R.id.edit_return_ps_price, "6");
		// Typing 6 into the delivery field is refused, and the field stays empty.
		assertEquals("", text(R.id.edit_return_ps_price));
		// deleting the point of 2.55 gives 255, and 55 is still too much
		((TextView) a.findViewById(R.id.edit_return_good_price)).setText("2.55");
		((EditText) a.findViewById(R.id.edit_return_good_price)).getText().delete(1, 2);
		assertEquals("", text(R.id.edit_return_good_price));

		type(R.id.edit_return_message, "不想要了");
		type(R.id.edit_return_ps_price, "0");
		((TextView) a.findViewById(R.id.edit_return_good_price)).setText("");
		// With the goods amount empty, the dialog asks for it and no refund reaches the server, as
		// the empty ReturnState shows.
		a.findViewById(R.id.relative_post).performClick();
		assertEquals("请对输入商品退款金额!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		assertEquals("", refund("400502").getString("ReturnState"));
	}
}
