/*
 * Tests the survey list screen against the StubServer HTTP server. The first test waits for three
 * seeded surveys, taps the first and checks that the edit screen receives the survey with its four
 * questions, then empties the server's survey table for a pull to refresh. The second removes the
 * banner and survey-detail routes from the server's route map so both answer 404, and checks that
 * the list still loads and that the failed detail request is reported by a toast. Both tests
 * change static server state that later tests read, so each puts it back in a finally block.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.InvestVoteResultInfo;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.InvestigationVoteItemInfo;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DefaultInvestigationVoteActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void listsSurveysOpensOneAndEmptiesOnAnEmptyReload() throws Exception {
        DefaultInvestigationVoteActivity activity = Robolectric.buildActivity(DefaultInvestigationVoteActivity.class).setup().get();
        MyListView list = activity.findViewById(R.id.list_video);
        // The seed data holds three surveys, and the count is polled because the list fills from
        // an asynchronous reply.
        TestApp.waitFor(() -> list.getCount() == 3);
        assertEquals("调查投票", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("社区养老服务满意度调查", ((TextView) first.findViewById(R.id.tv_vote_title)).getText().toString());
        assertEquals("发布时间:2024-10-08", ((TextView) first.findViewById(R.id.tv_vote_time)).getText().toString());

        Thread.sleep(600); // taps closer than 500 ms to the last one are dropped (ToolUtils.isFastClick)
        list.performItemClick(null, 0, 0);
        // The edit screen is started only after a further asynchronous step, so the test polls
        // with peek, which leaves the intent queued for getNextStartedActivity to take.
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvestigationVoteEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("1001", ((InvestigationVoteItemInfo) edit.getSerializableExtra("SelectVote")).getId());
        // The questions travel as a serializable list: the first carries three vote items and the
        // fourth two child votes.
        ArrayList<InvestVoteResultInfo> questions = (ArrayList<InvestVoteResultInfo>) edit.getSerializableExtra("AllInvestVote");
        assertEquals(4, questions.size());
        assertEquals(3, questions.get(0).getvItmes().size());
        assertEquals(2, questions.get(3).getChildVoteList().size());

        // The surveys are taken down on the server; a pull to refresh must leave no stale row behind.
        List<Map<String, Object>> surveys = serverRows("surveys");
        // A full copy is needed because clear empties the very list the server reads.
        List<Map<String, Object>> removed = new ArrayList<>(surveys);
        surveys.clear();
        try {
            TestApp.drag(activity.findViewById(R.id.springview), 10, 800);
            TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, list.getCount());
        } finally {
            // The table was empty, so addAll restores the rows in their first order.
            surveys.addAll(removed);
        }
    }

    @Test
    public void failedBannerStillLoadsTheListAndFailedSurveyDetailIsShown() throws Exception {
        // Keys are lower-case request paths, and remove hands back the route object that the
        // finally block puts back.
        Map<String, Object> routes = serverRoutes();
        Object banner = routes.remove("/api/guide/gettopimgbycallindex");
        Object detail = routes.remove("/api/otherfnc/getonlineitem");
        try {
            DefaultInvestigationVoteActivity activity = Robolectric.buildActivity(DefaultInvestigationVoteActivity.class).setup().get();
            MyListView list = activity.findViewById(R.id.list_video);
            TestApp.waitFor(() -> list.getCount() == 3);
            // The banner request fails with a 404 toast, yet the list still reaches three rows, so
            // one failed request does not block the other.
            assertEquals("服务器错误(404)!", ShadowToast.getTextOfLatestToast());

            // Clearing the earlier banner toast makes the next wait end only on a toast raised by
            // the detail request.
            ShadowToast.reset();
            Thread.sleep(600); // taps closer than 500 ms to the last one are dropped (ToolUtils.isFastClick)
        // Position 1 opens the second survey, whose detail request now answers 404.
        list.performItemClick(null, 1, 1);
            TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("服务器错误(404)!", ShadowToast.getTextOfLatestToast());
        } finally {
            routes.put("/api/guide/gettopimgbycallindex", banner);
            routes.put("/api/otherfnc/getonlineitem", detail);
        }
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }

    /** The stand-in server's endpoints by lower-case path: one taken out answers 404, as a failing server would. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> serverRoutes() throws Exception {
        // ROUTES is read with getDeclaredField and setAccessible, unlike the store's public field,
        // because getField finds public members only.
        Field f = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getDeclaredField("ROUTES");
        f.setAccessible(true);
        return (Map<String, Object>) f.get(null);
    }
}
