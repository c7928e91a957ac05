/*
 * Tests the launch path with the network reported as absent. The splash starts
 * status_start_activity and finishes. Without permissions, the start screen finishes and redirects
 * to statusRequestPermissionsActivity_RQ, carrying its own intent in "previous_intent". That
 * screen relaunches the start screen only once all three PERMISSIONS are granted. With
 * permissions, the start screen copies the database, lists categories and opens three screens. The
 * last test traces the separate category and status ad counters in statusAppUtils and the showAds
 * switch. PushAndMoreAppsTest shares PERMISSIONS.
 */
package com.alvinex.dp.dpandstatus.status;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvinex.dp.dpandstatus.status.library.statusAppUtils;
import com.alvinex.dp.dpandstatus.status.library.statusRequestPermissionsActivity_RQ;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.INTERNET"};
    private Application app;

    @Before
    public void offline() {
        app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void splashOpensStartScreenAndFinishes() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(status_Splash_activity.class, launcher).setup().get();
        Intent next = null;
        for (int waited = 0; next == null && waited < 5000; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(status_start_activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permissionScreenRelaunchesStartScreenOnlyWhenAllGranted() {
        Intent start = new Intent(app, status_start_activity.class);
        Activity screen = Robolectric.buildActivity(status_start_activity.class, start).setup().get();
        // Without permissions the start screen finishes during setup.
        assertTrue(screen.isFinishing());
        Intent redirect = shadowOf(app).getNextStartedActivity();
        assertEquals(statusRequestPermissionsActivity_RQ.class.getName(), redirect.getComponent().getClassName());
        Intent previous = redirect.getParcelableExtra("previous_intent");
        assertEquals(status_start_activity.class.getName(), previous.getComponent().getClassName());

        Activity ask = Robolectric.buildActivity(statusRequestPermissionsActivity_RQ.class, redirect).setup().get();
        // The request names exactly these three permissions, in this order.
        assertArrayEquals(PERMISSIONS, shadowOf(ask).getLastRequestedPermission().requestedPermissions);
        // A first denial: the platform lets the app ask again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], true);
        answer(ask, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        assertFalse(ask.isFinishing());
        // The shadow is granted the permissions too, so the activity's own permission check agrees
        // with the results delivered next.
        shadowOf(app).grantPermissions(PERMISSIONS);
        answer(ask, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertTrue(ask.isFinishing());
        assertEquals(status_start_activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Denied with "don't ask again": no new request, the screen finishes without relaunching.
        Activity refused = Robolectric.buildActivity(statusRequestPermissionsActivity_RQ.class, redirect).setup().get();
        // With no rationale allowed, denial counts as final.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], false);
        answer(refused, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        assertTrue(refused.isFinishing());
        // The screen finishes without starting anything.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Delivers the user's answer to the pending request the way the platform does; fails when none is pending. */
    private void answer(Activity ask, int... results) {
        // The permission request is the only launch here with no component, which sets it apart
        // from activity starts. If nothing is pending, request is null and the test fails.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertNull(request.getComponent());
        // These extra keys carry the names and the results of a permission request, matched by
        // index.
        shadowOf(ask).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void startScreenCopiesDatabaseListsCategoriesAndLeadsOn() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        Activity screen = Robolectric.buildActivity(status_start_activity.class, new Intent(app, status_start_activity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertTrue(app.getDatabasePath("databseapp1.db").exists());
        RecyclerView categories = screen.findViewById(R.id.categories_recycler);
        assertEquals(3, categories.getAdapter().getItemCount());
        // Position 2 holds the third category of the copied database.
        TextView title = categories.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.title);
        assertEquals("Motivation / Josh", title.getText().toString());

        int[] buttons = {R.id.btn_maker, R.id.btn_dp, R.id.btn_update};
        // buttons and targets line up by index; each click must start its matching screen.
        Class<?>[] targets = {status_Homepage_activity.class, status_Dp_activity.class, status_notification_activity.class};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            assertEquals(targets[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void adPacingCountsEachKindAndStopsWhenAdsAreOff() {
        // 'c' asks for a category ad and 's' asks for a status ad. The category calls give false,
        // false, true, false, false, true: every third one is true. Both status calls give false,
        // so they keep a count of their own.
        String kinds = "ccscsccc";
        boolean[] answers = new boolean[kinds.length()];
        for (int i = 0; i < kinds.length(); i++) {
            answers[i] = kinds.charAt(i) == 'c' ? statusAppUtils.shouldShowCategoryAd(app) : statusAppUtils.shouldShowStatusAd(app);
        }
        assertArrayEquals(new boolean[]{false, false, false, true, false, false, false, true}, answers);
        // showAds is static, so the finally block restores it to 1 even if the assert fails, and
        // later tests still see ads enabled.
        statusAppUtils.showAds = 0;
        try {
            assertFalse(statusAppUtils.shouldShowStatusAd(app));
        } finally {
            statusAppUtils.showAds = 1;
        }
    }
}
