/*
 * Checks that the love-quotes list and the notification screen handle the toolbar menu the same
 * way. On each screen, rate opens a VIEW intent on StatusListTest.LINK and share sends plain text
 * holding the shareApp string and the link, and neither of these closes the screen. Home finishes
 * the screen.
 */
package com.alvinex.dp.dpandstatus.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void rateSharesAndClosesOnToolbarScreens() {
        Application app = RuntimeEnvironment.getApplication();
        // With no active network reported, both screens are built while the device is offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity[] screens = {StatusListTest.openLoveQuotes(),
                Robolectric.buildActivity(status_notification_activity.class, new Intent(app, status_notification_activity.class)).setup().get()};
        for (Activity screen : screens) {
            assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate)));
            // Launches are recorded on the application's shadow, so both screens feed one queue;
            // each getNextStartedActivity call takes one entry, which keeps rate and share apart.
            Intent rate = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertEquals(StatusListTest.LINK, rate.getDataString());

            assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_share)));
            Intent share = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("text/plain", share.getType());
            String text = share.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text.contains(app.getString(R.string.shareApp)) && text.contains(StatusListTest.LINK));
            // Only the home item may finish the screen, so it must still be open after rate and
            // share.
            assertFalse(screen.isFinishing());

            // The return value is not checked here; only the finishing effect matters.
            screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(screen.isFinishing());
        }
    }
}
