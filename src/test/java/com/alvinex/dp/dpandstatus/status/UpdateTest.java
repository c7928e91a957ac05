/*
 * Robolectric tests for the update screen, status_notification_activity. On creation, the activity
 * sends a Volley request to statusAppUtils.updateCheckUrl. It fills the title and description from
 * the reply and enables or disables the store button. The tests change the server's advertised
 * version or the URL before opening the screen, because the request is made at creation. They then
 * wait on the title text, or on the request itself, before asserting. compareVersion is also
 * checked directly on an activity that is never created.
 */
package com.alvinex.dp.dpandstatus.status;

import static com.alvinex.dp.dpandstatus.status.DpTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvinex.dp.dpandstatus.status.library.statusAppUtils;
import com.alvinex.dp.dpandstatus.status.server.ContentServer;
import com.android.volley.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServers.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup runs the full lifecycle, so the update request is already sent when this returns.
     */
    private static status_notification_activity open() {
        return Robolectric.buildActivity(status_notification_activity.class, new Intent()).setup().get();
    }

    private static String text(status_notification_activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionAsksForUpdateAndOpensStore() throws Exception {
        status_notification_activity activity = open();
        // The title stays empty until the reply is handled, so its becoming non-empty marks that
        // the check is done.
        waitFor(() -> !text(activity, R.id.updateApp).isEmpty());
        // The server's default version gives the update title ending in " 1.5 Version Please", and
        // the store button stays enabled.
        assertEquals(activity.getString(R.string.Update) + " 1.5 Version Please", text(activity, R.id.updateApp));
        assertEquals(activity.getString(R.string.Please_update_app), text(activity, R.id.updateDesc));
        View button = activity.findViewById(R.id.homeCameraButton);
        assertTrue(button.isEnabled());
        button.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the running package name, not from a fixed id.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()), store.getData());
    }

    @Test
    public void sameVersionThanksAndDisablesButton() throws Exception {
        // Set before open, since the request leaves during creation.
        server.setLatestVersion("1.4");
        status_notification_activity activity = open();
        waitFor(() -> !text(activity, R.id.updateApp).isEmpty());
        assertEquals(activity.getString(R.string.thanks), text(activity, R.id.updateApp));
        assertEquals(activity.getString(R.string.uptodate), text(activity, R.id.updateDesc));
        assertFalse(activity.findViewById(R.id.homeCameraButton).isEnabled());
    }

    @Test
    public void compareVersionRules() {
        // Built without setup, so onCreate does not run and no request is sent.
        status_notification_activity activity = Robolectric.buildActivity(status_notification_activity.class).get();
        // compareVersion returns false when the second version is newer. Parts compare as numbers,
        // so 10 beats 4 in "1.10". A longer version with equal leading parts, such as 1.4.1, also
        // counts as newer.
        assertFalse(activity.compareVersion("1.4", "1.10"));
        assertFalse(activity.compareVersion("1.4", "2.0"));
        assertFalse(activity.compareVersion("1.4", "1.4.1"));
        assertTrue(activity.compareVersion("1.4", "1.4"));
        // An older major version is not newer even when a later part is greater.
        assertTrue(activity.compareVersion("1.4", "0.9"));
    }

    @Test
    public void responseWithoutUpdateKeepsLayoutTexts() throws Exception {
        // Points the check at a file with no update fields. The reply arrives, but there is
        // nothing to show.
        statusAppUtils.updateCheckUrl = server.baseUrl() + "dp_list.json";
        status_notification_activity activity = open();
        // The texts stay empty here, so nothing on screen shows the reply has come. The private
        // Volley request is read by reflection so the test can wait on its delivery instead.
        Field field = status_notification_activity.class.getDeclaredField("updateRequest");
        field.setAccessible(true);
        Request<?> request = (Request<?>) field.get(activity);
        waitFor(request::hasHadResponseDelivered);
        // The pause and the looper idle let any main-thread work posted after delivery run before
        // the checks.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // The layout's empty texts remain, and the button keeps its default enabled state.
        assertEquals("", text(activity, R.id.updateApp));
        assertEquals("", text(activity, R.id.updateDesc));
        assertTrue(activity.findViewById(R.id.homeCameraButton).isEnabled());
    }
}
