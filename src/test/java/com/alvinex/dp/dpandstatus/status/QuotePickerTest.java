/*
 * Tests the quote picker status_Quotes_Activity_RQ against the bundled database, which
 * StatusDbHelper copies before each test. open() starts a picker and drains the looper. pick()
 * opens a fresh picker and taps one view in a quote row. It then checks that the picker finishes
 * with RESULT_OK and the quote under "quote_path", and starts nothing. Its ad flag says whether
 * the tap first waits for an ad. The tests cover the default English love list, which taps take
 * the ad path, and all nine language buttons with their friendship category.
 */
package com.alvinex.dp.dpandstatus.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvinex.dp.dpandstatus.status.library.StatusDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuotePickerTest {
    /**
     * The three arrays line up by index: language i, the name its friendship category uses, and
     * its button.
     */
    private static final String[] LANGS = {"English", "Hindi", "Gujarati", "Marathi", "Tamil", "Punjabi", "Kannad", "Telugu", "Bangla"};
    private static final String[] FRIENDSHIP = {"Dosti", "Mitrata", "Dostari", "Maitri", "Natpu", "Yaari", "Sneha", "Sneham", "Bondhutto"};
    private static final int[] BUTTONS = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
    private static final String[] LOVE = {"Every English heartbeat says your name.",
            "Love in English sounds sweeter every day.", "You are my favourite English poem."};

    @Before
    public void copyDatabase() {
        // Each test starts from a fresh copy of the same database.
        new StatusDbHelper(RuntimeEnvironment.getApplication(), "databseapp1.db").copyDatabase();
    }

    private static status_Quotes_Activity_RQ open() {
        status_Quotes_Activity_RQ a = Robolectric.buildActivity(status_Quotes_Activity_RQ.class, new Intent()).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View cell(RecyclerView list, int pos, int id) {
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int pos, int id) {
        return ((TextView) cell(list, pos, id)).getText().toString();
    }

    /** Taps view id of quote pos in a new picker; ad says whether the tap waits for the ad first. */
    private static String pick(int id, int pos, boolean ad) {
        status_Quotes_Activity_RQ a = open();
        cell(a.quotesRecyclerView, pos, id).performClick();
        // On the ad path the picker is still open right after the tap; without an ad it finishes
        // at once.
        assertEquals(ad, !a.isFinishing());
        idle();
        ShadowActivity s = shadowOf(a);
        assertTrue(a.isFinishing());
        // On the ad path the ad dialog must be closed by the time the result is set. Because of
        // the short-circuit, the dialog is never read on taps without an ad.
        assertFalse(ad && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        assertNull(s.getNextStartedActivity());
        return s.getResultIntent().getStringExtra("quote_path");
    }

    @Test
    public void opensOnEnglishLoveAndTapReturnsQuote() {
        status_Quotes_Activity_RQ a = open();
        assertEquals("English", a.getSupportActionBar().getTitle());
        assertEquals(3, a.quotesRecyclerView.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(LOVE[i], text(a.quotesRecyclerView, i, R.id.thumbnail_cat));
        }
        assertEquals(LOVE[1], pick(R.id.thumbnail_cat, 1, false));
    }

    @Test
    public void copyIconAndAdPathOfBothHandlersReturnQuote() {
        // The taps are counted across pickers and across both the copy icon and the row text. Taps
        // 1 and 2 go straight through, tap 3 waits for an ad, taps 4 and 5 go straight through,
        // and tap 6 waits again.
        assertEquals(LOVE[0], pick(R.id.copy, 0, false));
        assertEquals(LOVE[1], pick(R.id.thumbnail_cat, 1, false));
        assertEquals(LOVE[2], pick(R.id.thumbnail_cat, 2, true));
        pick(R.id.thumbnail_cat, 0, false);
        pick(R.id.thumbnail_cat, 0, false);
        assertEquals(LOVE[2], pick(R.id.copy, 2, true));
    }

    @Test
    public void languageButtonsLoadCategoriesAndLogoListsItsQuotes() {
        status_Quotes_Activity_RQ a = open();
        for (int n = 1; n <= 9; n++) {
            // n % 9 visits buttons 1 to 8 and then button 0, so English is tapped after another
            // language. This shows that its data is reloaded, not left over from startup.
            int i = n % 9;
            a.findViewById(BUTTONS[i]).performClick();
            idle();
            assertEquals(LANGS[i], a.getSupportActionBar().getTitle());
            String category = "Friendship / " + FRIENDSHIP[i];
            // Position 1 in the category list is the friendship category, under the name that
            // language uses.
            assertEquals(category, text(a.categoryRecyclerView, 1, R.id.title));
            cell(a.categoryRecyclerView, 1, R.id.logo).performClick();
            idle();
            // Opening a category sets the title to the language and the category joined by "/".
            assertEquals(LANGS[i] + "/" + category, a.getSupportActionBar().getTitle());
            assertEquals(3, a.quotesRecyclerView.getAdapter().getItemCount());
            assertEquals("A true " + LANGS[i] + " friend stays when others leave.",
                    text(a.quotesRecyclerView, 0, R.id.thumbnail_cat));
        }
    }
}
