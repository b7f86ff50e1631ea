/*
 * Checks the donation list page, which fills from the server into two month groups, newest first.
 * Each group holds a nested MyListView of its entries. Groups and entries are built straight from
 * the adapters, so nothing depends on layout.
 */
package com.weldator.dslyinhepension.secondview.publicwelfaregoldview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.widgets.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelfareGoldJKActivityTest {

    @Test
    public void listsTheDonationGroupsNewestFirstWithTheirEntries() {
        WelfareGoldJKActivity activity = Robolectric.buildActivity(WelfareGoldJKActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_welfare_gold);
        // The groups arrive by network reply after setup, so the count of 2 is waited for.
        TestApp.waitFor(() -> list.getCount() == 2);
        assertEquals("捐款公示", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        View group = list.getAdapter().getView(0, null, list);
        assertEquals("2024年10月捐款公示", ((TextView) group.findViewById(R.id.tv_welfare_title)).getText().toString());
        // The newest group's sum of 1300 matches the donated total shown on the fund page for the
        // same month.
        assertEquals("捐款总和:1300", ((TextView) group.findViewById(R.id.tv_welfare_num)).getText().toString());
        MyListView entries = group.findViewById(R.id.list_welfare);
        assertEquals(3, entries.getAdapter().getCount());
        // Position 2 is the third and last of the group's three entries.
        View entry = entries.getAdapter().getView(2, null, entries);
        assertEquals("张大爷 捐款", ((TextView) entry.findViewById(R.id.tv_hp_name)).getText().toString());
        assertEquals("2024-10-08", ((TextView) entry.findViewById(R.id.tv_hp_time)).getText().toString());
        View older = list.getAdapter().getView(1, null, list);
        // The group at position 1 is the older one, with a larger sum of 5300, so the order
        // follows time rather than amount.
        assertEquals("捐款总和:5300", ((TextView) older.findViewById(R.id.tv_welfare_num)).getText().toString());
    }
}
