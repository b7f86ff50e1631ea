/*
 * Walks one survey from the list to a successful submission. It logs in, opens the survey list,
 * taps the first survey and builds the edit screen from the very intent the list started, so the
 * questions come from the server. It then checks the submit guard, single and multiple choice, a
 * free-text answer entered through a dialog, and a question made of child groups that must each be
 * answered. After submitting, it reopens the list to check the participant count. The helpers
 * inflate a new row on every call, so each check reads what the adapters' data holds at that
 * moment.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.widgets.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvestigationVoteEditActivityTest {

    @Test
    public void answersAndSubmitsASurvey() throws Exception {
        TestApp.login(RuntimeEnvironment.getApplication());
        DefaultInvestigationVoteActivity surveys = Robolectric.buildActivity(DefaultInvestigationVoteActivity.class).setup().get();
        MyListView surveyList = surveys.findViewById(R.id.list_video);
        TestApp.waitFor(() -> surveyList.getCount() == 3);
        Thread.sleep(600); // taps closer than 500 ms to the last one are dropped (ToolUtils.isFastClick)
        surveyList.performItemClick(null, 0, 0);
        TestApp.waitFor(() -> shadowOf(surveys).peekNextStartedActivity() != null);

        InvestigationVoteEditActivity activity = Robolectric.buildActivity(InvestigationVoteEditActivity.class,
                shadowOf(surveys).getNextStartedActivity()).setup().get();
        assertEquals("社区养老服务满意度调查", ((TextView) activity.findViewById(R.id.tv_vote_title)).getText().toString());
        MyListView questions = activity.findViewById(R.id.list_vote_edit);
        View submit = activity.findViewById(R.id.bt_vote_submit);
        // Nothing is answered yet, so submit is refused with the toast asking for every item.
        submit.performClick();
        assertEquals("请完成所有投票项!", ShadowToast.getTextOfLatestToast());

        // Single choice keeps only the last pick; multiple choice keeps both.
        tap(options(row(questions, 0)), 2);
        // Question 0 is single choice: tapping option 2 and then option 0 leaves only option 0
        // checked.
        tap(options(row(questions, 0)), 0);
        assertEquals(R.drawable.gloup_checked, icon(options(row(questions, 0)), 0));
        assertEquals(R.drawable.gloup_unchecked, icon(options(row(questions, 0)), 2));
        // Question 1 is multiple choice with its own drawable pair; options 0 and 2 both stay
        // checked.
        tap(options(row(questions, 1)), 0);
        tap(options(row(questions, 1)), 2);
        assertEquals(R.drawable.check_true, icon(options(row(questions, 1)), 0));
        assertEquals(R.drawable.check_true, icon(options(row(questions, 1)), 2));

        // Question 2 takes text: tapping its row opens a dialog, and OK writes the entered text
        // into the row.
        row(questions, 2).findViewById(R.id.linear_edit_msg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("希望多组织文化活动");
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals("希望多组织文化活动", ((TextView) row(questions, 2).findViewById(R.id.tv_msg)).getText().toString());

        ListView groups = options(row(questions, 3));
        // Only group 0 of question 3 gets an answer, so the question counts as incomplete and the
        // next submit is refused again.
        tap((ListView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.list_child), 0);
        submit.performClick();
        assertEquals("请完成所有投票项!", ShadowToast.getTextOfLatestToast());
        // Fetched again so the group view is freshly inflated from the current answers.
        groups = options(row(questions, 3));
        tap((ListView) groups.getAdapter().getView(1, null, groups).findViewById(R.id.list_child), 1);

        submit.performClick();
        TestApp.waitFor(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the screen finishes itself.
        assertTrue(activity.isFinishing());

        // The survey now counts one participant.
        DefaultInvestigationVoteActivity again = Robolectric.buildActivity(DefaultInvestigationVoteActivity.class).setup().get();
        MyListView list = again.findViewById(R.id.list_video);
        TestApp.waitFor(() -> list.getCount() == 3);
        // A single vote gives the first survey one participant.
        assertEquals("1人参与", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_vote_count)).getText().toString());
    }

    private static View row(ListView list, int position) {
        // A null convertView inflates a new row on every call, so a row never carries state from
        // an earlier call; taps show up only through the adapter's data.
        return list.getAdapter().getView(position, null, list);
    }

    private static ListView options(View questionRow) {
        return questionRow.findViewById(R.id.list_ive);
    }

    private static void tap(ListView list, int position) {
        // The view passed is a freshly inflated one for that position, and the id equals the
        // position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static int icon(ListView options, int position) {
        ImageView icon = options.getAdapter().getView(position, null, options).findViewById(R.id.is_select);
        // getCreatedFromResId gives the drawable resource the background was loaded from, so
        // checks compare resource ids rather than pixels.
        return shadowOf(icon.getBackground()).getCreatedFromResId();
    }
}
