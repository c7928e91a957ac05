/*
 * Tests the push-message service and the more-apps strip on the start screen. A ContentServer is
 * started before each test and stopped after it. The service test shows that an intent with only
 * "from" and "offer" extras posts nothing, while one with "title" and "body" posts a notification
 * that opens status_start_activity. The strip test grants permissions, polls until the strip
 * fills, checks the hidden third entry and a link tap, and then reloads data in which no entry is
 * hidden. layOut forces an exact 2000x300 layout so that view holders exist for every position.
 */
package com.alvinex.dp.dpandstatus.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvinex.dp.dpandstatus.status.library.AdsAdapter;
import com.alvinex.dp.dpandstatus.status.library.statusframeService;
import com.alvinex.dp.dpandstatus.status.server.ContentServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class PushAndMoreAppsTest {
    private ContentServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server is kept in a field so that tearDown can stop it after each test.
        server = ContentServers.startForApp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pushMessagePostsNotificationOpeningStartScreen() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent data = new Intent().putExtra("from", "server").putExtra("offer", "1");
        // startCommand(0, 1) passes flags 0 and start id 1, handing the intent to the service
        // once.
        Robolectric.buildService(statusframeService.class, data).create().startCommand(0, 1);
        // Data without a title or body must post no notification.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        Intent message = new Intent().putExtra("title", "New statuses").putExtra("body", "Fresh love quotes today");
        Robolectric.buildService(statusframeService.class, message).create().startCommand(0, 1);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New statuses", shadowOf(posted).getContentTitle().toString());
        assertEquals("Fresh love quotes today", shadowOf(posted).getContentText().toString());
        // getSavedIntent reads back the intent wrapped in the notification's PendingIntent.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(status_start_activity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void moreAppsHideOwnEntryAndOpenLinks() throws Exception {
        // With these permissions granted, the start screen stays open instead of sending the user
        // to the permission screen, as StartFlowTest shows.
        shadowOf(app).grantPermissions(StartFlowTest.PERMISSIONS);
        Activity start = Robolectric.buildActivity(status_start_activity.class, new Intent(app, status_start_activity.class)).setup().get();
        RecyclerView strip = start.findViewById(R.id.more_apps_recycler);
        for (int waited = 0; strip.getAdapter().getItemCount() == 0 && waited < 5000; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, strip.getAdapter().getItemCount());
        layOut(strip);
        // The hidden entry is still counted by the adapter; only its row is GONE.
        assertEquals(View.GONE, strip.findViewHolderForAdapterPosition(2).itemView.getVisibility());
        View first = strip.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, first.getVisibility());
        // The tap target inside the row is topVIew, not the row itself.
        first.findViewById(R.id.topVIew).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.shayari", opened.getDataString());

        // The list changes so that no entry is hidden: the row that hid one is recycled for a shown one.
        ((AdsAdapter) strip.getAdapter()).updateFromJson(new JSONObject("{\"ResultData\":{\"link\":[\"a\",\"b\",\"c\"],"
                + "\"appName\":[\"A\",\"B\",\"C\"],\"image\":[\"\",\"\",\"\"],\"desc\":[\"\",\"\",\"\"],\"appHide\":[\"\",\"\",\"\"]}}"));
        layOut(strip);
        // Each row must be visible and also have a width, so a recycled row that was hidden is
        // fully restored rather than shown at zero width.
        for (int i = 0; i < 3; i++) {
            View row = strip.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(View.VISIBLE, row.getVisibility());
            assertTrue(row.getWidth() > 0);
        }
    }

    private static void layOut(RecyclerView strip) {
        // Draining the looper first applies pending adapter updates before the measure and layout
        // pass.
        shadowOf(Looper.getMainLooper()).idle();
        strip.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 2000, 300);
    }
}
