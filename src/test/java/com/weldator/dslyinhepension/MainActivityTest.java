/*
 * Drives the app's main activity under Robolectric through its start-up and navigation: the terms
 * dialog, the storage permission prompt and its 48-hour back-off, the update offer, the four tabs,
 * the double-back exit and the goods deep link. Each test first seeds the shared-preferences
 * config, because that config decides which start-up dialog appears. It then builds the activity
 * and reads the dialogs, toasts and started intents that Robolectric records. Anything that waits
 * on a server reply goes through TestApp.waitFor, which keeps running the main looper until the
 * screen reaches the expected state. settle covers the opposite case: it gives a request time to
 * land before the test asserts that nothing happened.
 */
package com.weldator.dslyinhepension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.dslyinhepension.secondview.aboutview.PermissionAgreementActivity;
import com.weldator.dslyinhepension.secondview.aboutview.PrivacyAgreementActivity;
import com.weldator.dslyinhepension.secondview.goodinfoview.DefaultGoodInfoActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.pagerslidingtabstrip.APSTSViewPager;
import com.weldator.dslyinhepension.widgets.slidingtabstrip.AdvancedPagerSlidingTabStrip;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application context the tests share; a config saved through it is the one MainActivity
     * reads when it starts.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Marks the terms as already accepted, so start-up skips the terms dialog, and stores the
     * given text as the time of the last refused permission. The second test shows that a time
     * under 48 hours back keeps the permission prompt away and one over 48 hours brings it back.
     */
    private void termsAccepted(String permissionsErrorTime) {
        ConfigEntity config = SharedPreferencesUtil.LoadConfig(ctx);
        config.IsShowPermissionAgreement = true;
        config.PermissionsErrorTime = permissionsErrorTime;
        SharedPreferencesUtil.SaveConfig(ctx, config);
    }

    /**
     * Depth-first search for a visible TextView whose text contains the given text. isShown also
     * checks every ancestor, so a hidden view ends the search of its whole subtree, and text on a
     * pager page that is not on screen does not count.
     */
    private static boolean shows(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Sends both halves of the key press, so handling tied to either key-down or key-up runs. It
     * then drains the main looper, so any toast or dialog the press posts exists before the caller
     * asserts.
     */
    private static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives the stand-in server time to answer a request that should not have been sent. */
    private static void settle() {
        // 1.5 s in nanoseconds; waitFor keeps the main looper running all that time, and the wait
        // stays well under waitFor's 10 s limit.
        long end = System.nanoTime() + 1_500_000_000L;
        TestApp.waitFor(() -> System.nanoTime() > end);
    }

    /** The title in the terms is a link, on the whole title and no more, that opens its page. */
    private static void assertLink(MainActivity main, TextView content, String title, Class<?> page) {
        Spanned text = (Spanned) content.getText();
        int start = text.toString().indexOf(title);
        // getSpans returns every clickable span that overlaps the title's range, so a count of one
        // means no second link touches it. The start and end check below then means that one span
        // covers the title exactly.
        ClickableSpan[] links = text.getSpans(start, start + title.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(title, text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // The click must start the page. getNextStartedActivity also removes that intent from the
        // queue, so the next call checks the next link and not this one.
        links[0].onClick(content);
        assertEquals(page.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The mipmap each tab of the strip shows. */
    private static void assertIcons(AdvancedPagerSlidingTabStrip tabs, int... icons) {
        // Checks only as many tabs as icons are given, starting at the first. Each icon is the
        // first child of its tab's view group and is compared by the resource its drawable was
        // created from.
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = (ImageView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
            assertEquals("tab " + i, icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    private static String hoursAgo(int hours) {
        // Formats the time in the pattern the app reads back from PermissionsErrorTime, in the
        // default time zone. The long factor keeps large hour counts from overflowing int; 49
        // hours gives 176,400,000 ms.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() - hours * 3600000L));
    }

    /**
     * With a fresh config the first dialog is the terms dialog, a plain Dialog rather than an
     * AlertDialog, and both titles in it link to their agreement pages.
     */
    @Test
    public void firstStartShowsTheTermsWithTheirLinksAndAcceptingGoesOn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        TextView content = terms.findViewById(R.id.tv_content);
        assertLink(main, content, "《隐私政策》", PrivacyAgreementActivity.class);
        assertLink(main, content, "《权限说明》", PermissionAgreementActivity.class);

        // Accepting closes the terms, saves the flag and moves on to the storage permission
        // request, which is an AlertDialog.
        terms.findViewById(R.id.dialog_ok).performClick();
        assertFalse(terms.isShowing());
        assertTrue(SharedPreferencesUtil.LoadConfig(ctx).IsShowPermissionAgreement);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("为了保证应用正常运行，需要获取内存卡访问权限！", shadowOf(ask).getMessage().toString());
        // IsShowArriveDate turns true only later, so it is polled rather than read once.
        TestApp.waitFor(() -> SharedPreferencesUtil.LoadConfig(ctx).IsShowArriveDate);

        // The reset clears the recorded latest dialog, so the check sees only what the second
        // start shows: with the flag saved, it opens straight on an AlertDialog instead of the
        // terms.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void aRefusedPermissionIsAskedAgainOnlyAfter48Hours() {
        termsAccepted("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The prompt's positive button requests five permissions with request code 1; the test
        // then answers as the system would, denying the first one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(5, request.requestedPermissions.length);
        main.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED, 0, 0, 0, 0});
        // The denial stores a non-empty refusal time and shows a second AlertDialog warning that
        // file access may fail.
        assertFalse(SharedPreferencesUtil.LoadConfig(ctx).PermissionsErrorTime.isEmpty());
        assertEquals("关闭内存卡访问权限以及位置信息获取权限,可能对读取文件造成浏览失败！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // 47 hours is inside the 48-hour window, so this start shows no AlertDialog. The reset
        // makes the null check refer to this start and not to the earlier ones.
        termsAccepted(hoursAgo(47));
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 49 hours is past the window. The latest dialog was null after the previous start, so a
        // non-null one now can only come from this start.
        termsAccepted(hoursAgo(49));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void opensOnTheLifeTabAndEveryTabHomeLoads() throws Exception {
        // An hour-old refusal keeps the permission prompt off the tabs, and the login gives the
        // last tab a user to show.
        termsAccepted(hoursAgo(1));
        TestApp.login(ctx);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        APSTSViewPager pager = main.findViewById(R.id.vp_main);
        AdvancedPagerSlidingTabStrip tabs = main.findViewById(R.id.tabs);
        // Page 1, the second tab, is selected at start; the icons agree, with only the second one
        // in its selected image.
        assertEquals(1, pager.getCurrentItem());
        for (String title : new String[] {"展示发布", "生活服务", "公益服务", "我的银鹤"}) {
            assertTrue(title, shows(tabs, title));
        }
        assertIcons(tabs, R.mipmap.tab_message_normal, R.mipmap.tab_discover_selected, R.mipmap.tab_goods_normal, R.mipmap.tab_me_normal);
        // Each tab's content comes from the server, so its text is waited for. Clicking a tab
        // switches the pager and swaps the icons, and the last tab shows the logged-in user's
        // number.
        TestApp.waitFor(() -> shows(pager, "送药上门"));
        tabs.getChildAt(0).performClick();
        assertIcons(tabs, R.mipmap.tab_message_selected, R.mipmap.tab_discover_normal);
        TestApp.waitFor(() -> shows(pager, "社区重阳节敬老活动圆满举行"));
        tabs.getChildAt(2).performClick();
        TestApp.waitFor(() -> shows(pager, "志愿服务"));
        tabs.getChildAt(3).performClick();
        assertIcons(tabs, R.mipmap.tab_message_normal, R.mipmap.tab_discover_normal, R.mipmap.tab_goods_normal, R.mipmap.tab_me_selected);
        TestApp.waitFor(() -> shows(pager, TestApp.USER));
    }

    @Test
    public void theUpdateCheckOffersOnlyANewerVersion() {
        termsAccepted(hoursAgo(1));
        // With the installed version code, the server's version is not newer, so no offer appears
        // even after the check has had time to answer.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Lowering the installed version code to 0 makes the server's version newer, so the next
        // start offers it with the server's version name and notes.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionCode = 0;
        Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.0", shadowOf(offer).getTitle().toString());
        assertEquals("首个版本", shadowOf(offer).getMessage().toString());
    }

    @Test
    public void backOnceToastsTwiceAsksAndCancelStays() {
        termsAccepted(hoursAgo(1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper's clock by 3 s and runs whatever it posts before the first
        // press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The first back press only shows a hint toast; the second one, right after it, asks
        // before leaving instead of finishing at once.
        pressBack(main);
        assertEquals("连续点击2次退出银鹤养老APP", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        pressBack(main);
        assertFalse(main.isFinishing());
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出当前应用!", shadowOf(exit).getMessage().toString());
        // Cancel closes the question and the activity keeps running.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aGoodsLinkOpensThatGoodsOnceAndALinkWithoutItsParametersNothing() {
        termsAccepted(hoursAgo(1));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dslyinhepension://goods?goodsname=优选东北大米5kg&goodsid=2000"));
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, link).setup();
        // The goods page starts only after a server reply, so the start is polled with peek, which
        // leaves the intent queued for the read below.
        TestApp.waitFor(() -> shadowOf(app.get()).peekNextStartedActivity() != null);
        Intent started = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(DefaultGoodInfoActivity.class.getName(), started.getComponent().getClassName());
        ShopGoodsItemResultInfo goods = (ShopGoodsItemResultInfo) started.getSerializableExtra("Goods");
        assertEquals("2000", goods.getId());
        assertEquals("优选东北大米5kg", goods.getTitle());
        assertEquals("1", ((ScreenShopItemResultInfo) started.getSerializableExtra("ShopInfo")).getId());
        // Pausing and resuming must not handle the same link again; settle gives a second start
        // time to appear before the test asserts that none came.
        app.pause().resume();
        settle();
        assertNull(shadowOf(app.get()).getNextStartedActivity());

        // Without goodsname the same link starts nothing.
        MainActivity bare = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dslyinhepension://goods?goodsid=2000"))).setup().get();
        settle();
        assertNull(shadowOf(bare).getNextStartedActivity());
    }
}
