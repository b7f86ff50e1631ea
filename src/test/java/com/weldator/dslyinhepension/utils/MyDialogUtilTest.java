package com.weldator.dslyinhepension.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.aboutview.PermissionAgreementActivity;
import com.weldator.dslyinhepension.secondview.aboutview.PrivacyAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyDialogUtilTest {

    /** The terms at the first start link their two titles, at the fixed places the code sets, to the two pages. */
    @Test
    public void permissionTermsLinkTheirTwoTitles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyDialogUtil.ShowLookPermissionAgreementDialog(activity, null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = (TextView) dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();

        assertLink(activity, content, text, "《隐私政策》", PrivacyAgreementActivity.class);
        assertLink(activity, content, text, "《权限说明》", PermissionAgreementActivity.class);
    }

    private static void assertLink(Activity activity, TextView view, Spanned text, String title, Class<?> page) {
        int start = text.toString().indexOf(title);
        ClickableSpan[] spans = text.getSpans(start, start + title.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(title, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(view);
        assertEquals(page.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
