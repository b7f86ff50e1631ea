/*
 * Drives the opinion-and-proposal screen under Robolectric, first reading and then posting. After
 * a TestApp.login it finds the ListView inside each of the two fragment pages. It waits for the
 * rows to arrive from the server, then checks user names, contents and the admin reply block row
 * by row. Posting goes through the post panel: blank text is refused with a toast, real text adds
 * one row to the user's own list and hides the panel, and a failing post route leaves the panel
 * open. The one route swap is undone in finally because the routes map is changed in place.
 */
package com.weldator.dslyinhepension.secondview.opinionproposalview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.opinionproposalview.fragment.AllOpinionPreposalFragment;
import com.weldator.dslyinhepension.secondview.opinionproposalview.fragment.MyOpinionpreposalFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpinionProposalMainActivityTest {

    @Test
    public void listsAllAndMyOpinionsAndPostsOne() throws Exception {
        TestApp.login(RuntimeEnvironment.getApplication());
        OpinionProposalMainActivity activity = Robolectric.buildActivity(OpinionProposalMainActivity.class).setup().get();
        ListView all = list(activity, AllOpinionPreposalFragment.class);
        ListView mine = list(activity, MyOpinionpreposalFragment.class);
        // The lists fill from network replies after setup, so the counts are waited for, not read
        // at once; 3 rows in the all-list and 1 in the own list are the minimum the asserts below
        // need.
        TestApp.waitFor(() -> all.getCount() >= 3 && mine.getCount() >= 1);
        assertEquals("意见建议", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < all.getCount(); i++) names.add(text(all, i, R.id.op_user_name));
        assertTrue(names.contains("匿名用户"));
        assertTrue(names.contains("13800000007"));
        // Every row of the own list must carry the same user name, 13800000001, which checks that
        // this page holds one user's entries only.
        for (int i = 0; i < mine.getCount(); i++) assertEquals("13800000001", text(mine, i, R.id.op_user_name));
        // The last row is the one carrying an admin reply; rows are built through the adapter, so
        // they need not be laid out on screen.
        View replied = row(mine, mine.getCount() - 1);
        assertEquals("希望浴室周末也能开放", ((TextView) replied.findViewById(R.id.op_content)).getText().toString());
        assertEquals(View.VISIBLE, replied.findViewById(R.id.linear_admin_op).getVisibility());
        assertEquals("已安排周六下午开放，谢谢建议", ((TextView) replied.findViewById(R.id.op_admin_content)).getText().toString());

        // The count is taken before posting so the wait below can spot exactly one new row, e.g. 2
        // before means it waits for 3.
        int before = mine.getCount();
        activity.findViewById(R.id.relative_post_op).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_edit_po).getVisibility());
        ((EditText) activity.findViewById(R.id.edit_content)).setText("  ");
        // The text holds two spaces only, and the asserted toast shows that whitespace-only input
        // counts as empty.
        activity.findViewById(R.id.tv_post).performClick();
        assertEquals("反馈意见不能为空!", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edit_content)).setText("请在楼道加装扶手");
        activity.findViewById(R.id.tv_post).performClick();
        TestApp.waitFor(() -> mine.getCount() == before + 1);
        assertEquals(View.GONE, activity.findViewById(R.id.linear_edit_po).getVisibility());
        // The new entry is at position 0, so the own list puts the newest first, and it has no
        // reply yet, so its admin block is GONE.
        assertEquals("请在楼道加装扶手", text(mine, 0, R.id.op_content));
        assertEquals(View.GONE, row(mine, 0).findViewById(R.id.linear_admin_op).getVisibility());
    }

    @Test
    public void refusesAPostWhenNotLoggedInAndSaysWhenThePostFails() throws Exception {
        // No login happens before this activity is built, so the post is turned down with the
        // login-required toast.
        OpinionProposalMainActivity anonymous = Robolectric.buildActivity(OpinionProposalMainActivity.class).setup().get();
        anonymous.findViewById(R.id.relative_post_op).performClick();
        ((EditText) anonymous.findViewById(R.id.edit_content)).setText("路灯坏了");
        anonymous.findViewById(R.id.tv_post).performClick();
        assertEquals("反馈意见功能需用户登录!", ShadowToast.getTextOfLatestToast());

        TestApp.login(RuntimeEnvironment.getApplication());
        Map<String, Object> routes = TestApp.serverRoutes();
        // The original route object is kept so that finally can put it back; otherwise the failing
        // route would stay in the shared map for every later request.
        Object post = routes.get("/api/otherfnc/addfeedsuggest");
        routes.put("/api/otherfnc/addfeedsuggest", TestApp.failingRoute());
        try {
            OpinionProposalMainActivity activity = Robolectric.buildActivity(OpinionProposalMainActivity.class).setup().get();
            activity.findViewById(R.id.relative_post_op).performClick();
            ((EditText) activity.findViewById(R.id.edit_content)).setText("路灯坏了");
            activity.findViewById(R.id.tv_post).performClick();
            TestApp.waitFor(() -> "意见建议提交失败!".equals(ShadowToast.getTextOfLatestToast()));
            // After a failed post the edit panel stays VISIBLE, unlike the successful post above,
            // where it goes GONE.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_edit_po).getVisibility());
        } finally {
            routes.put("/api/otherfnc/addfeedsuggest", post);
        }
    }

    /**
     * Scans the fragments held by the support FragmentManager for one of the given class and
     * returns its opinion_list; if the page was never added, the AssertionError names the missing
     * class.
     */
    private static ListView list(OpinionProposalMainActivity activity, Class<?> page) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(R.id.opinion_list);
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so any position works whether or
     * not the ListView has laid it out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Reads the text of one child TextView, found by id, from a freshly built row.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
