/*
 * Checks the main category screen: row contents and logo loading, refresh online and offline, and
 * the options menu by item position (0 refresh, 1 saved jokes, 2 about, 3 release check, 4 exit).
 * It also covers the double back press and the ad bar. A release check runs at start as well, and
 * it shows a dialog there only when the server offers a newer release.
 */
package com.melsatix.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adsmogo.adview.AdsMogoLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    /**
     * Returns the last dialog shown anywhere in the test, or null if there is none.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void rowsShowCategoriesAndTheirLogos() throws Exception {
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.ListViewLogoTitles);
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);

        assertEquals(3, list.getCount());
        assertEquals("Office", ((TextView) row.findViewById(R.id.ItemTitle)).getText().toString());
        assertEquals("Printer", ((TextView) row.findViewById(R.id.ItemText)).getText().toString());
        assertEquals("(3)", ((TextView) row.findViewById(R.id.ItemCount)).getText().toString());
        ImageView logo = row.findViewById(R.id.ItemImage);
        // The logo is downloaded in the background, so the test waits until the view holds a
        // BitmapDrawable.
        waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);
        assertEquals(48, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void refreshReloadsTheListIntoANewMainScreen() throws Exception {
        MainActivity main = startMain();
        // Refresh starts a new MainActivity and finishes this one, rather than updating the list
        // in place.
        main.findViewById(R.id.mainListRefresh).performClick();
        Intent it = nextStarted(main);
        assertEquals(MainActivity.class.getName(), it.getComponent().getClassName());
        assertTrue(main.isFinishing());

        main = startMain();
        // Menu item 0 acts like the refresh button.
        shadowOf(main).clickMenuItem(0);
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void refreshOfflineOffersRetryAndKeepsTheList() throws Exception {
        MainActivity main = startMain();
        // The connection drops after the list has loaded, so only the refresh sees it.
        goOffline();
        main.findViewById(R.id.mainListRefresh).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals(main.getString(R.string.www_content_demon), shadowOf(dialog).getMessage().toString());

        // Retrying while still offline shows the same message again in a new dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dialogs are compared by identity, because the retry builds a new one.
        waitFor(() -> latestDialog() != dialog);
        assertEquals(main.getString(R.string.www_content_demon), shadowOf(latestDialog()).getMessage().toString());
        // Nothing is started and the list screen stays open.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void newerReleaseShowsItsRemarkAndYesOpensIt() throws Exception {
        MainActivity main = startMain();
        waitFor(() -> latestDialog() != null); // the silent check at start shows a newer release
        // Kept so the menu's dialog can be told apart from the one shown at start.
        AlertDialog atStart = latestDialog();
        // Item 3 asks the server for the release again.
        shadowOf(main).clickMenuItem(3);
        waitFor(() -> latestDialog() != atStart);

        AlertDialog dialog = latestDialog();
        // The release remark from the server becomes the dialog message.
        assertEquals("Version 2: more jokes and a faster start.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent it = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        // Yes opens the release's download address with ACTION_VIEW.
        assertEquals("http://updates.example/j/joke-2.apk", it.getDataString());
    }

    @Test
    public void releaseNotNewerIsSilentAtStartAndToldByTheMenu() throws Exception {
        // The data holds a release at version 1, which this test expects not to count as newer,
        // plus one category and one joke.
        serveData("release^1^http://updates.example/j/joke-1.apk^Version 1", "category^1^Office",
                "joke^1^101^2026-12-01 09:00:00^The meeting^Moved to a longer meeting.");
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(3);
        waitFor(() -> latestDialog() != null);

        // The tasks run one after another, so the start's check has ended by now, showing nothing.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        // The menu's check answers with the version_content_no text.
        assertEquals(main.getString(R.string.version_content_no), shadowOf(latestDialog()).getMessage().toString());
    }

    @Test
    public void menuOpensSavedJokesAboutAndExit() throws Exception {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(1);
        assertEquals(FavorActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        shadowOf(main).clickMenuItem(2);
        assertEquals(main.getString(R.string.app_about_msg), shadowOf(latestDialog()).getMessage().toString());

        shadowOf(main).clickMenuItem(4);
        AlertDialog exit = latestDialog();
        assertEquals(main.getString(R.string.str_exit_confirm), shadowOf(exit).getMessage().toString());
        // Confirming finishes the activity, possibly through a posted message, hence the wait.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(main::isFinishing);
    }

    @Test
    public void backTwiceLeavesTheFirstPressOnlyToasts() throws Exception {
        MainActivity main = startMain();
        // onKeyDown is called directly; the first press only shows a toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.joke_exit_toast_info), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A second press finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void adBarIsInTheMainScreen() throws Exception {
        MainActivity main = startMain();
        assertTrue(main.findViewById(R.id.adsMogoView) instanceof AdsMogoLayout);
        // The public field holds the same view instance as the layout's ad bar.
        assertSame(main.findViewById(R.id.adsMogoView), main.adsMogoLayout);
    }
}
