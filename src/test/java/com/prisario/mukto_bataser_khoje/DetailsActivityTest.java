/*
 * Starts DetailsActivity with the extras a list row sends and checks where the PDF opens, which
 * page is written to the settings preferences, and how the interstitial ad is used up and
 * replaced. Each test begins with page 5 already saved, so a resumed page can be told from a fresh
 * start, and a saved page from one left alone. Page turns come from bare ACTION_UP events sent at
 * a chosen height.
 */
package com.prisario.mukto_bataser_khoje;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    private SharedPreferences settings;

    @Before
    public void savePage() {
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
        settings.edit().putInt("retrievedPage", 5).commit();
    }

    /** Opens the reader with the extras that MainActivity gives and lets the ad service answer. */
    private static ActivityController<DetailsActivity> open(String number) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("title", "title").putExtra("number", number);
        ActivityController<DetailsActivity> controller = Robolectric.buildActivity(DetailsActivity.class, intent).setup();
        // Without this idle the posted ad load has not run yet, and mInterstitialAd would still be
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void tap(DetailsActivity activity, float heightFraction) {
        // The stub view reads only ACTION_UP and the y coordinate. At 0.75 of the height the touch
        // is in the lower half and moves forward; at 0.25 it moves back.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, activity.pdfView.getHeight() * heightFraction, 0);
        activity.pdfView.dispatchTouchEvent(up);
    }

    @Test
    public void wholeBookResumesAtSavedPageAndSavesPageOnStop() {
        ActivityController<DetailsActivity> controller = open("0");
        DetailsActivity activity = controller.get();
        assertEquals(5, activity.pdfView.getCurrentPage());
        // The handle is the view's first child and shows the index plus one, so saved index 5
        // reads "6".
        assertEquals("6", ((TextView) activity.pdfView.getChildAt(0)).getText().toString());

        tap(activity, 0.75f);
        controller.pause().stop();
        // One forward tap took index 5 to 6, and stopping the activity stored it.
        assertEquals(6, settings.getInt("retrievedPage", 0));

        // The timer's show clears the ad, and its dismissal loads the next one.
        InterstitialAd shown = activity.mInterstitialAd;
        assertNotNull(shown);
        shown.show(activity);
        assertNull(activity.mInterstitialAd);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(shown, activity.mInterstitialAd);
        assertNotNull(activity.mInterstitialAd);
        controller.destroy();
    }

    @Test
    public void chapterShowsOnlyItsPagesAndKeepsSavedPage() {
        ActivityController<DetailsActivity> controller = open("01");
        DetailsActivity activity = controller.get();
        assertEquals(0, activity.pdfView.getCurrentPage());
        for (int i = 0; i < 5; i++) {
            tap(activity, 0.75f);
        }
        // Five forward taps end at index 3 because the stub clamps at the last page, so chapter
        // "01" holds four pages.
        assertEquals(3, activity.pdfView.getCurrentPage());
        tap(activity, 0.25f);
        assertEquals(2, activity.pdfView.getCurrentPage());

        controller.pause().stop();
        assertEquals(5, settings.getInt("retrievedPage", 0));
    }

    @Test
    public void backClosesReaderAndShowsLoadedAd() {
        DetailsActivity activity = open("0").get();
        assertNotNull(activity.mInterstitialAd);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The ad was shown and cleared, so the field is null. The replacement load is posted but
        // has not run, because the looper has not been idled since.
        assertNull(activity.mInterstitialAd);
    }
}
