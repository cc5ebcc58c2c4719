/*
 * Fills the favourites table directly through U8SQLiteHelper, then checks that FavorActivity lists
 * it newest first. It also checks that the confirm dialog's delete button removes the tapped row
 * from both the list and the table.
 */
package com.melsatix.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.melsatix.joke.common.U8SQLiteHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class FavorActivityTest extends AppTest {

    /**
     * Map.of is copied into a HashMap because insertData takes one; using the application context
     * means the activity opens the same database.
     */
    private static void save(U8SQLiteHelper myHelper, String id, String title, String addTime) {
        HashMap<String, Object> row = new HashMap<>(Map.of("ID", id, "Title", title, "Content", "Text of " + title,
                "LayoutID", "1", "LayoutName", "Office", "AddTime", addTime));
        myHelper.insertData(myHelper, row);
    }

    @Test
    public void savedJokesShowNewestFirstAndATappedOneCanBeDeleted() throws Exception {
        U8SQLiteHelper myHelper = new U8SQLiteHelper(RuntimeEnvironment.getApplication());
        save(myHelper, "101", "The meeting", "2026-12-01 09:00:00");
        // This row has the later save time, so it is expected at position 0.
        save(myHelper, "103", "Printer", "2026-12-03 09:00:00");
        FavorActivity favor = Robolectric.buildActivity(FavorActivity.class).setup().get();
        ListView list = favor.findViewById(R.id.Flist_ListView01);
        assertEquals(2, list.getCount());
        // Titles come back with the category name in brackets in front.
        assertEquals("[Office]Printer", ((Map<?, ?>) list.getItemAtPosition(0)).get("Title"));

        shadowOf(list).performItemClick(0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(favor.getString(R.string.str_choose), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete handler re-queries, so the test waits for the list to shrink before checking.
        waitFor(() -> list.getCount() == 1);
        assertEquals(favor.getString(R.string.str_delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals("[Office]The meeting", ((Map<?, ?>) list.getItemAtPosition(0)).get("Title"));
        // The row is gone from the table as well, not just from the adapter.
        assertEquals(1, myHelper.queryData(myHelper).size());

        favor.findViewById(R.id.flistBackButtontoMain).performClick();
        assertTrue(favor.isFinishing());
    }
}
