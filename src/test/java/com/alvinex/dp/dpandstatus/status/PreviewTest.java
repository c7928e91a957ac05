/*
 * Tests the preview screen status_SaveActivity_RQ, which is opened with a saved image path in
 * "path". Before each test, savePng writes a 48x32 blue PNG under files/saved, and open() starts
 * the preview on it. The first test checks the image shown, the share chooser with its content URI
 * and the home action. The second test uses promptOfNewPreview, which compares
 * ShadowDialog.getLatestDialog before and after, to check the delayed rate prompt. It checks that
 * "later" dismisses it, that destroying the screen early stops it, and that rating once stops all
 * later prompts.
 */
package com.alvinex.dp.dpandstatus.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest {
    /**
     * The file is written afresh by savePng before every test.
     */
    private File png;

    @Before
    public void savePng() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        png = new File(app.getFilesDir(), "saved/quote_1.png");
        // FileOutputStream does not create folders, so the parent must exist first.
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private ActivityController<status_SaveActivity_RQ> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), status_SaveActivity_RQ.class)
                .putExtra("path", png.getAbsolutePath());
        return Robolectric.buildActivity(status_SaveActivity_RQ.class, intent).setup();
    }

    /** Opens a preview, waits 3 s and returns the rate prompt it showed, or null. */
    private Dialog promptOfNewPreview() {
        // The dialog shown most recently is recorded first, so a prompt left over from an earlier
        // preview is not taken for a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        open();
        shadowOf(Looper.getMainLooper()).idle();
        // Right after setup the prompt is not yet shown, so it must be delayed rather than shown
        // at once.
        assertSame(before, ShadowDialog.getLatestDialog());
        // idleFor advances the looper clock by 3 s and runs the tasks that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Compared by identity: an unchanged latest dialog means this preview showed none.
        return prompt == before ? null : prompt;
    }

    @Test
    public void previewShowsImageSharesItAndGoesHome() {
        status_SaveActivity_RQ a = open().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.save_img_view)).getDrawable()).getBitmap();
        assertEquals(48, shown.getWidth());
        assertEquals(Color.BLUE, shown.getPixel(1, 1));

        a.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared through a content URI, not as a file path.
        assertEquals("content", stream.getScheme());
        assertEquals("com.alvinex.dp.dpandstatus.status.provider", stream.getAuthority());
        // Only the end of the path is checked, since the prefix depends on how the provider maps
        // its folders.
        assertTrue(stream.getPath().endsWith("/saved/quote_1.png"));

        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(R.id.action_home)));
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(status_Homepage_activity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP brings back the existing homepage rather than stacking a new one, and the
        // preview does not finish itself.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(a.isFinishing());
    }

    @Test
    public void ratePromptComesAfterThreeSecondsUntilRated() {
        // Destroying the preview before the 3 s pass must stop the prompt, so no dialog exists
        // afterwards.
        open().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());

        Dialog prompt = promptOfNewPreview();
        assertTrue(prompt.isShowing());
        View later = prompt.findViewById(R.id.negativeBtn);
        View rate = prompt.findViewById(R.id.positiveBtn);
        assertEquals(View.VISIBLE, later.getVisibility());
        // The rate button's background is a GradientDrawable in this exact colour.
        assertEquals(Color.parseColor("#3F51B5"), ((GradientDrawable) rate.getBackground()).getColor().getDefaultColor());
        later.performClick();
        assertFalse(prompt.isShowing());
        // "Later" only closes the prompt and starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        prompt = promptOfNewPreview();
        prompt.findViewById(R.id.positiveBtn).performClick();
        assertFalse(prompt.isShowing());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.alvinex.dp.dpandstatus.status", store.getDataString());
        // After rating, a third new preview shows no prompt, so the choice persists beyond the
        // activity that made it.
        assertNull(promptOfNewPreview());
    }
}
