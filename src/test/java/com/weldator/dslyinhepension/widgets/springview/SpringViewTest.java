package com.weldator.dslyinhepension.widgets.springview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weldator.dslyinhepension.widgets.springview.container.DefaultFooter;
import com.weldator.dslyinhepension.widgets.springview.container.DefaultHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SpringViewTest {

	private final ArrayList<String> calls = new ArrayList<>();

	/** A finger drag from y=400 by dy pixels, ending with ACTION_UP. */
	private static void drag(SpringView v, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200, 400 + dy * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200, 400 + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullDownRefreshesPullUpLoadsAndFinishEndsBoth() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SpringView spring = new SpringView(activity);
		ListView list = new ListView(activity);
		ArrayList<String> rows = new ArrayList<>();
		for (int i = 0; i < 3; i++)
			rows.add("row " + i);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
		spring.addView(list);
		activity.setContentView(spring);
		spring.setType(SpringView.Type.FOLLOW);
		spring.setListener(new SpringView.OnFreshListener() {
			@Override
			public void onRefresh() {
				calls.add("refresh");
			}

			@Override
			public void onLoadmore() {
				calls.add("load");
			}
		});
		DefaultHeader header = new DefaultHeader(activity);
		DefaultFooter footer = new DefaultFooter(activity);
		spring.setHeader(header);
		spring.setFooter(footer);
		shadowOf(Looper.getMainLooper()).idle();

		drag(spring, 60); // too short: springs back, nothing called
		assertEquals(0, spring.getScrollY());
		drag(spring, 600);
		assertEquals("[refresh]", calls.toString());
		assertEquals("正在刷新...", header.getText().toString());
		drag(spring, -600); // ignored while refreshing
		assertEquals("[refresh]", calls.toString());
		spring.onFinishFreshAndLoad();
		assertEquals(0, spring.getScrollY());
		assertEquals("下拉刷新", header.getText().toString());

		drag(spring, -600);
		assertEquals("[refresh, load]", calls.toString());
		assertEquals("正在加载...", footer.getText().toString());
		spring.onFinishFreshAndLoad();
		assertEquals(0, spring.getScrollY());

		spring.setEnableFooter(false); // last page: no more load-more
		drag(spring, -600);
		assertEquals("[refresh, load]", calls.toString());
	}
}
