/*
 * Drives the joke screen end to end. openFirstCategory goes from the start screen through the main
 * list into ListActivity, then waits until the first load has set favorites. The tests step
 * through neighbours, vote, send and save favourites, then check the views as well as the state
 * kept by the server or the database. Some tests swap the server mid-test so that a request fails.
 */
package com.melsatix.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatix.joke.common.U8Constants;
import com.melsatix.joke.common.U8GetDataFromServer;
import com.melsatix.joke.common.U8SQLiteHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;

public class ListActivityTest extends AppTest {

    /** Taps the first category row of the main list and opens the joke screen it asks for. */
    private ListActivity openFirstCategory() throws Exception {
        // startMain has already run the start screen's whole download.
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.ListViewLogoTitles);
        // Robolectric creates no row views by itself; populateItems builds them so that row 0 can
        // be clicked.
        shadowOf(list).populateItems();
        // This runs the activity's item listener, which starts ListActivity with the row's extras.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent it = nextStarted(main);
        assertEquals(ListActivity.class.getName(), it.getComponent().getClassName());

        ListActivity joke = Robolectric.buildActivity(ListActivity.class, it).setup().get();
        // favorites stays null until the first load task completes, so this waits for that load.
        waitFor(() -> joke.favorites != null);
        return joke;
    }

    private static String text(ListActivity joke, int id) {
        return ((TextView) joke.findViewById(id)).getText().toString();
    }

    private static void clickAndWait(ListActivity joke, int button, int view, String expected) throws Exception {
        joke.findViewById(button).performClick();
        // Success shows only as new text in the view; a request that never succeeds ends in
        // waitFor's timeout.
        waitFor(() -> text(joke, view).equals(expected));
    }

    @Test
    public void categoryRowOpensItsNewestJokeWithCounters() throws Exception {
        ListActivity joke = openFirstCategory();

        // The first category row opens its newest joke, id 103.
        assertEquals("Printer", text(joke, R.id.ListItemTitle));
        assertTrue(text(joke, R.id.ListItemText).contains("out of paper"));
        // The time is shown with a trailing space.
        assertEquals("2026-12-03 09:00:00 ", text(joke, R.id.ListItemOpTime));
        // Opening the joke counted one click.
        assertEquals(joke.getString(R.string.str_click_head) + "(1)", text(joke, R.id.ListItemClickNum));
        assertEquals("(0)", text(joke, R.id.ListItemContentDingNum));
        assertEquals("(0)", text(joke, R.id.ListItemContentFavorNum));
        assertEquals(View.VISIBLE, joke.findViewById(R.id.tableLayoutBottomIconsNoScroll).getVisibility());
    }

    @Test
    public void arrowsStepThroughTheCategoryAndStopAtItsEnd() throws Exception {
        ListActivity joke = openFirstCategory();
        // Left moves to the older joke, 102, and the load task updates contentId to match.
        clickAndWait(joke, R.id.ListItemArrowLeft, R.id.ListItemTitle, "Deadline");
        assertEquals("102", joke.contentId);
        clickAndWait(joke, R.id.ListItemArrowRight, R.id.ListItemTitle, "Printer");

        // Right from the newest joke has no neighbour to load.
        joke.findViewById(R.id.ListItemArrowRight).performClick();
        waitFor(() -> joke.getString(R.string.www_content_timeout).equals(ShadowToast.getTextOfLatestToast()));
        // After the failed step, both the shown joke and contentId are unchanged.
        assertEquals("Printer", text(joke, R.id.ListItemTitle));
        assertEquals("103", joke.contentId);
    }

    @Test
    public void votesRaiseTheShownAndTheServersCounters() throws Exception {
        ListActivity joke = openFirstCategory();
        clickAndWait(joke, R.id.ListItemContentDing, R.id.ListItemContentDingNum, "(1)");
        clickAndWait(joke, R.id.ListItemContentChen, R.id.ListItemContentChenNum, "(1)");

        // This asks the server directly for joke 103 with an empty type and reads its counters
        // from the JSON answer.
        String answer = new U8GetDataFromServer().GetMethod(U8Constants.SERVER_URLAPI_ROOT + "/"
                + U8Constants.SERVER_URLAPI_CONTENT + "?l=1&fcid=103&type=");
        // The answer is passed as the failure message, so a failed assert shows it.
        assertTrue(answer, answer.contains("\"ding\":1") && answer.contains("\"chen\":1"));
    }

    @Test
    public void failedVoteKeepsItsCounterAndShowsNoSuccess() throws Exception {
        ListActivity joke = openFirstCategory();
        // From here on the server knows no joke, so the vote request fails.
        serveData("category^1^Office"); // a server that no longer has the joke answers 404
        joke.findViewById(R.id.ListItemContentDing).performClick();
        waitFor(() -> joke.getString(R.string.www_content_timeout).equals(ShadowToast.getTextOfLatestToast()));
        // A counter rises only on a successful answer.
        assertEquals("(0)", text(joke, R.id.ListItemContentDingNum));
        assertFalse(ShadowToast.showedToast(joke.getString(R.string.str_success)));
    }

    @Test
    public void jokeWithoutItsCountersIsAFailedLoad() throws Exception {
        ListActivity joke = openFirstCategory();
        // A second server answers every request with a joke that lacks its counters; pointing the
        // proxy port at it takes JokeServer out of the path.
        HttpServer partial = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        partial.createContext("/", exchange -> {
            byte[] body = "{\"data\":[{\"id\":\"102\",\"title\":\"Deadline\",\"content\":\"Whoosh\"}]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        partial.start();
        // The @After method still stops the JokeServer, while this server is stopped in the
        // finally block.
        System.setProperty("http.proxyPort", String.valueOf(partial.getAddress().getPort()));
        try {
            joke.findViewById(R.id.ListItemArrowLeft).performClick();
            // The missing fields make the load fail instead of showing a partial joke.
            waitFor(() -> joke.getString(R.string.www_content_timeout).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("Printer", text(joke, R.id.ListItemTitle));
        } finally {
            partial.stop(0);
        }
    }

    @Test
    public void smsEmailAndShareStartTheirIntents() throws Exception {
        ListActivity joke = openFirstCategory();
        // The SMS counter rises because the handler also calls ajax("sms") after starting the
        // intent.
        clickAndWait(joke, R.id.ListItemContentSms, R.id.ListItemContentSmsNum, "(1)");
        Intent sms = shadowOf(joke).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Printer\n"));

        clickAndWait(joke, R.id.ListItemContentEmail, R.id.ListItemContentEmailNum, "(1)");
        Intent email = shadowOf(joke).getNextStartedActivity();
        assertEquals("mailto:", email.getDataString());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("out of paper"));

        // Share has no counter to wait for, and its chooser is started within the click.
        joke.findViewById(R.id.listContentShare).performClick();
        Intent share = shadowOf(joke).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Printer\n"));
    }

    @Test
    public void favouriteSavesTheJokeOnceAndUpdatesItWhenSavedAgain() throws Exception {
        ListActivity joke = openFirstCategory();
        clickAndWait(joke, R.id.ListItemContentFavor, R.id.ListItemContentFavorNum, "(1)");
        assertTrue(ShadowToast.showedToast(joke.getString(R.string.str_favorites_add_success)));
        U8SQLiteHelper myHelper = new U8SQLiteHelper(joke);
        HashMap<String, Object> first = myHelper.queryData(myHelper).get(0);
        assertEquals("[Office]Printer", first.get("Title"));
        assertEquals("103", first.get("ID"));

        // The second save meets the existing row, so insertData returns -1 and updateData runs;
        // the counter still rises.
        clickAndWait(joke, R.id.ListItemContentFavor, R.id.ListItemContentFavorNum, "(2)");
        ArrayList<HashMap<String, Object>> saved = myHelper.queryData(myHelper);
        assertEquals(1, saved.size());
        assertNotEquals(first.get("OpTime"), saved.get(0).get("OpTime")); // rewritten by updateData
    }
}
