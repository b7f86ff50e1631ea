package com.weldator.dslyinhepension.widgets.slidingtabstrip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.widgets.pagerslidingtabstrip.APSTSViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvancedPagerSlidingTabStripTest {

	private static final int[] NORMAL = { R.mipmap.tab_message_normal, R.mipmap.tab_discover_normal };
	private static final int[] SELECTED = { R.mipmap.tab_message_selected, R.mipmap.tab_discover_selected };

	/** Like MainActivity's FragmentAdapter: titles plus a normal and a selected icon per tab. */
	private static class IconAdapter extends PagerAdapter implements AdvancedPagerSlidingTabStrip.IconTabProvider {
		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return position == 0 ? "展示发布" : "生活服务";
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = new View(container.getContext());
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Integer getPageIcon(int index) {
			return NORMAL[index];
		}

		@Override
		public Integer getPageSelectIcon(int index) {
			return SELECTED[index];
		}

		@Override
		public Rect getPageIconBounds(int position) {
			return null;
		}
	}

	private static int iconOf(AdvancedPagerSlidingTabStrip strip, int tab) {
		ImageView icon = (ImageView) ((LinearLayout) strip.getChildAt(tab)).getChildAt(0);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void currentTabShowsSelectedIconAndTappingATabSwitchesPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		APSTSViewPager pager = new APSTSViewPager(activity);
		pager.setId(View.generateViewId());
		AdvancedPagerSlidingTabStrip strip = new AdvancedPagerSlidingTabStrip(activity);
		root.addView(pager, new LinearLayout.LayoutParams(-1, 0, 1));
		root.addView(strip);
		activity.setContentView(root);
		final int[] selected = { -1 };
		pager.setNoFocus(true);
		pager.setAdapter(new IconAdapter());
		strip.setViewPager(pager);
		strip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected[0] = position;
			}
		});
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, selected[0]);
		assertEquals(NORMAL[0], iconOf(strip, 0));
		assertEquals(SELECTED[1], iconOf(strip, 1));
		assertEquals("生活服务", ((TextView) ((LinearLayout) strip.getChildAt(1)).getChildAt(1)).getText().toString());

		strip.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(0, selected[0]);
		assertEquals(SELECTED[0], iconOf(strip, 0));
		assertEquals(NORMAL[1], iconOf(strip, 1));
	}
}
