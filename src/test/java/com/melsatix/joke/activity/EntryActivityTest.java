/*
 * Covers the start screen's three outcomes: a loaded category list opens MainActivity, the offline
 * dialog's two buttons lead on, and an unusable answer brings a toast and a retry prompt.
 */
package com.melsatix.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

public class EntryActivityTest extends AppTest {

    @Test
    public void startOpensMainListWithTheCategories() throws Exception {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        Intent it = nextStarted(entry);

        assertEquals(MainActivity.class.getName(), it.getComponent().getClassName());
        // The categories travel under MainListItem as a serializable list of maps, with counts as
        // text such as "(3)".
        ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) it.getSerializableExtra("MainListItem");
        assertEquals(3, items.size());
        assertEquals("Office", items.get(0).get("ItemTitle"));
        assertEquals("(3)", items.get(0).get("ItemCount"));
        assertEquals("103", items.get(0).get("ContentID"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void offlineStartOffersSavedJokesOrWirelessSettings() throws Exception {
        // This is set before the activity is built, because the connectivity check runs in
        // onCreate.
        goOffline();
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(entry.getString(R.string.www_content), shadowOf(dialog).getMessage().toString());
        // The positive button leads to the saved jokes; either button ends the start screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(FavorActivity.class.getName(), nextStarted(entry).getComponent().getClassName());
        assertTrue(entry.isFinishing());

        // A fresh activity is needed because the first one is finishing; its dialog is found again
        // as the latest one.
        entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted(entry).getAction());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void emptyAnswerToastsAndOffersToRetry() throws Exception {
        serveData("category^1^Office"); // no jokes: the list is empty
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // The retry dialog appears only once the task has finished, so the test waits for it
        // before checking the toast.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        assertEquals(entry.getString(R.string.www_content_timeout), ShadowToast.getTextOfLatestToast());
        // Staying unfinished is how the task's failure differs from success.
        assertFalse(entry.isFinishing());

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(entry.getString(R.string.www_title_timeout), shadowOf(dialog).getTitle().toString());
        // Retry starts a new EntryActivity and finishes this one.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(EntryActivity.class.getName(), nextStarted(entry).getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }
}
