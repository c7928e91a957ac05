/*
 * Robolectric tests for two screens: the category grid on the start screen and the status list for
 * one category. Each test starts the app's content server in setUp and stops it in tearDown. The
 * tests tap views and read the started intents, the clipboard and toasts. The main looper is idled
 * wherever an ad step has to finish before the next screen or share intent appears. openLoveQuotes
 * is shared by the list tests and opens the list the same way the first grid tap would.
 */
package com.alvinex.dp.dpandstatus.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinex.dp.dpandstatus.status.library.StatusDbHelper;
import com.alvinex.dp.dpandstatus.status.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class StatusListTest {
    /**
     * Expected last part of every shared message. It is package-visible and static so other tests
     * can build the same text.
     */
    static final String LINK = "https://play.google.com/store/apps/details?id=com.alvinex.dp.dpandstatus.status";
    /**
     * Text of the first Love Quotes row in the copied database.
     */
    private static final String FIRST = "Every English heartbeat says your name.";
    private ContentServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ContentServers.startForApp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void categoryTapOpensItsStatusesAndThirdGoesThroughAd() {
        shadowOf(app).grantPermissions(StartFlowTest.PERMISSIONS);
        Activity start = Robolectric.buildActivity(status_start_activity.class, new Intent(app, status_start_activity.class)).setup().get();
        // Running the main looper lets the grid lay out its cells. Without it,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = start.findViewById(R.id.categories_recycler);
        // Each row holds a cell title and the keyNameId its tap must pass. For example, position 1
        // expects "Friendship / Dosti" with id "2".
        String[][] expected = {{"Love Quotes / Pyar", "1"}, {"Friendship / Dosti", "2"}, {"Motivation / Josh", "3"}};
        for (int i = 0; i < 3; i++) {
            android.view.View cell = grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected[i][0], ((TextView) cell.findViewById(R.id.title)).getText().toString());
            cell.findViewById(R.id.logo).performClick();
            // The third tap starts nothing at once. After the posted main-looper work runs, the ad
            // dialog is closed and the intent is queued, so the check below applies to it as to
            // the first two.
            if (i == 2) {
                assertNull(shadowOf(app).getNextStartedActivity());
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(status_Cat_sub_activity.class.getName(), opened.getComponent().getClassName());
            assertEquals(expected[i][0], opened.getStringExtra("keyName"));
            assertEquals("english", opened.getStringExtra("keyCatName"));
            assertEquals(expected[i][1], opened.getStringExtra("keyNameId"));
        }
    }

    @Test
    public void statusesCopyAndShareWithTheThirdTapThroughAd() {
        AppCompatActivity list = openLoveQuotes();
        assertEquals("Love Quotes / Pyar", list.getSupportActionBar().getTitle().toString());
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertEquals(3, rows.getAdapter().getItemCount());
        android.view.View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(FIRST, ((TextView) row.findViewById(R.id.thumbnail_cat)).getText().toString());
        // The shared text is the status, a blank line, the shareApp string, a blank line, then the
        // store link.
        String message = FIRST + "\n\n" + app.getString(R.string.shareApp) + "\n\n" + LINK;

        // Copy puts only the bare status on the clipboard, not the shared message, and confirms
        // with the copied toast.
        row.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(FIRST, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copied), ShadowToast.getTextOfLatestToast());

        // The WhatsApp button sends the message through an intent aimed at the com.whatsapp
        // package.
        row.findViewById(R.id.whatsapp).performClick();
        Intent whatsapp = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(message, whatsapp.getStringExtra(Intent.EXTRA_TEXT));

        // Share is the third tap on this screen. Like the third grid tap, its intent appears only
        // after the main looper runs, and it has no package, so any app may take it.
        row.findViewById(R.id.share).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertNull(share.getPackage());
        assertEquals(message, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsAppMissingShowsToast() {
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent no
        // installed activity resolves. The WhatsApp intent then fails, and that failure leads to
        // the toast.
        shadowOf(app).checkActivities(true);
        RecyclerView rows = openLoveQuotes().findViewById(R.id.recycler_view);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.whatsapp).performClick();
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Copies the bundled database before launch so the list has rows. It then opens the list with
     * the same extras the first grid tap sends, and idles the looper so the rows are bound.
     */
    static AppCompatActivity openLoveQuotes() {
        Application app = RuntimeEnvironment.getApplication();
        new StatusDbHelper(app, "databseapp1.db").copyDatabase();
        Intent intent = new Intent(app, status_Cat_sub_activity.class).putExtra("keyName", "Love Quotes / Pyar")
                .putExtra("keyCatName", "english").putExtra("keyNameId", "1");
        AppCompatActivity list = Robolectric.buildActivity(status_Cat_sub_activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }
}
