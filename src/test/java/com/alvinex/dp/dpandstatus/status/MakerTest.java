/*
 * Robolectric tests of the maker screen (status_Homepage_activity), run with native graphics on a
 * fixed 360x800 dp screen. Each test gets the screen from open(), which builds it and drains the
 * main looper. One test feeds picker results through answer() and then checks the PNG that saving
 * writes and the preview it opens. The other checks that the font list mirrors the asset fonts and
 * that tapping a font changes the quote's typeface. FontAdapter.selectedPositions is static and
 * outlives a test, so resetFonts clears it after each one.
 */
package com.alvinex.dp.dpandstatus.status;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinex.dp.dpandstatus.status.library.FontAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/**
 * Native graphics mode gives bitmaps real pixels, so compress and decode produce and read genuine
 * PNG data. The fixed screen size gives the quote frame a definite measured size to compare the
 * saved image against.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class MakerTest {

    @After
    public void resetFonts() {
        FontAdapter.selectedPositions.clear();
    }

    private static status_Homepage_activity open() {
        status_Homepage_activity a = Robolectric.buildActivity(status_Homepage_activity.class, new Intent()).setup().get();
        // Draining the looper runs any work the activity posted during setup before the tests look
        // at its views.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Taps button, checks the picker it starts for a result and answers it with resultCode and data. */
    private static void answer(Activity a, int button, Class<?> picker, int resultCode, Intent data) {
        a.findViewById(button).performClick();
        ShadowActivity s = shadowOf(a);
        Intent request = s.getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), request.getComponent().getClassName());
        // receiveResult matches the stored request, so the activity's result handler gets the
        // request code it used.
        s.receiveResult(request, resultCode, data);
    }

    @Test
    public void backgroundAndQuoteFromPickersAreSavedAsPngAndPreviewed() throws Exception {
        status_Homepage_activity a = open();
        // The 40x30 red image is written as a PNG into the files dir and handed back under
        // "text_path" as if the background picker had chosen it.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File bg = new File(a.getFilesDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(bg)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        answer(a, R.id.btn_background, status_BgActivity_RQ.class, Activity.RESULT_OK,
                new Intent().putExtra("text_path", bg.getAbsolutePath()));
        answer(a, R.id.btn_quote, status_Quotes_Activity_RQ.class, Activity.RESULT_OK,
                new Intent().putExtra("quote_path", "Keep going"));
        answer(a, R.id.btn_quote, status_Quotes_Activity_RQ.class, Activity.RESULT_CANCELED, null);
        answer(a, R.id.btn_background, status_BgActivity_RQ.class, Activity.RESULT_CANCELED, null);
        assertEquals("Keep going", a.quoteText.getText().toString());
        Bitmap shown = ((BitmapDrawable) a.backgroundView.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        // A pixel inside the 40x30 image shows that the content came through, not only the size.
        assertEquals(Color.RED, shown.getPixel(3, 3));

        a.findViewById(R.id.btn_save).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(status_SaveActivity_RQ.class.getName(), preview.getComponent().getClassName());
        File png = new File(preview.getStringExtra("path"));
        // Comparing canonical paths with a trailing separator resolves any ".." parts and keeps a
        // sibling folder such as files2 from passing the prefix check.
        assertTrue(png.getCanonicalPath().startsWith(a.getFilesDir().getCanonicalPath() + File.separator));
        byte[] bytes = Files.readAllBytes(png.toPath());
        // These eight bytes are the standard PNG signature, so the file is really PNG-encoded
        // whatever its name says.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, Arrays.copyOf(bytes, 8));
        Bitmap saved = BitmapFactory.decodeFile(png.getPath());
        // The saved image has the quote frame's size, not the background's 40x30, so it is the
        // whole frame rendered to a bitmap.
        assertEquals(a.quoteFrame.getWidth(), saved.getWidth());
        assertEquals(a.quoteFrame.getHeight(), saved.getHeight());
        // The red background shows at the frame's corner in the saved image.
        assertEquals(Color.RED, saved.getPixel(2, 2));
    }

    @Test
    public void fontListShowsAssetFontsAndTapSetsTypeface() throws Exception {
        status_Homepage_activity a = open();
        ListView list = a.findViewById(R.id.font_list);
        String[] files = a.getAssets().list("fonts");
        // Every file under assets/fonts gets exactly one row.
        assertEquals(files.length, list.getAdapter().getCount());
        int mono = Arrays.asList(files).indexOf("DejaVuSansMono.ttf");
        // getChildAt(mono) treats the row index as the child index. This holds only while that row
        // is laid out and the rows start at position 0.
        TextView name = list.getChildAt(mono).findViewById(R.id.tv_font_type_name);
        // The row shows the file name without its .ttf extension.
        assertEquals("DejaVuSansMono", name.getText().toString());

        list.performItemClick(list.getChildAt(mono), mono, mono + 1);
        // The click records its position exactly once.
        assertEquals(Collections.singletonList(mono), FontAdapter.selectedPositions);
        Paint expected = new Paint();
        expected.setTextSize(a.quoteText.getTextSize());
        expected.setTypeface(Typeface.createFromAsset(a.getAssets(), "fonts/DejaVuSansMono.ttf"));
        // Text of narrow glyphs is measured at the same size with the expected typeface. A
        // monospace "i" is as wide as any other glyph, so a matching width within 0.01 shows that
        // the quote now uses that font.
        assertEquals(expected.measureText("iiiiii"), a.quoteText.getPaint().measureText("iiiiii"), 0.01f);
    }
}
