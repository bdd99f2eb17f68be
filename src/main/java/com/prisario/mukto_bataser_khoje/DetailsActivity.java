/*
 * Shows one section of a single bundled PDF asset, chosen by the string "number" extra of the
 * launching intent, with an adaptive anchored banner ad and interstitial ads around it. onCreate
 * starts the ads SDK, builds the shared AdRequest, adds the banner and opens the "settings"
 * preferences, then calls loadPdfFileFromAssets, which needs both. For "0" the whole document
 * opens at a page saved in preferences, a new interstitial loads after each dismissal, and a
 * background scheduler tries to show one every three minutes. onStop saves that page and onDestroy
 * stops the scheduler. Every other value limits the viewer to a fixed page list and loads one
 * interstitial, which back navigation shows if it is ready.
 */
package com.prisario.mukto_bataser_khoje;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DetailsActivity extends AppCompatActivity {

    /**
     * Banner created in code rather than inflated, so onDestroy must release it.
     */
    private com.google.android.gms.ads.AdView mAdView;

    PDFView pdfView;
    /**
     * Section key from the intent; "0" means the full document with a resumable position and timed
     * ads.
     */
    String number;
    /**
     * One request reused by the banner and by every interstitial load, so it must be built before
     * loadPdfFileFromAssets runs.
     */
    private AdRequest adRequest;
    /**
     * Latest loaded interstitial; null until a load succeeds, after a failed load, and in "0" mode
     * once it has been shown.
     */
    InterstitialAd mInterstitialAd;
    SharedPreferences.Editor editor;
    /**
     * Preferences file "settings", which holds only the "retrievedPage" position for the
     * full-document view.
     */
    SharedPreferences sharedPreferences;

    /**
     * Created at most once per activity instance, and only for section "0".
     */
    ScheduledExecutorService scheduler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the adView container and the pdfView used below.
        setContentView(R.layout.activity_details);


        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

        // The completion listener is empty, so ad loads below do not wait for initialization to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adRequest = new AdRequest.Builder().build();

        mAdView = new com.google.android.gms.ads.AdView(this);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Unit id and size are both set before loadAd, which needs them.
        mAdView.setAdSize(getAdSize());
        LinearLayout adViewLayout = findViewById(R.id.adView);
        adViewLayout.addView(mAdView);
        mAdView.loadAd(adRequest);


        // Must come before loadPdfFileFromAssets, whose "0" branch reads the saved page from these
        // preferences.
        sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);

        loadPdfFileFromAssets();

    }

    /**
     * Turns the screen width from pixels into density-independent units for an anchored adaptive
     * banner of full width.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // The cast truncates; for example 1080 pixels at density 2.75 gives 392.7, which becomes
        // 392.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadPdfFileFromAssets() {

        // The activity expects an extras bundle carrying a "number" string.
        number = getIntent().getExtras().getString("number");

        pdfView = findViewById(R.id.pdfView);


            // Each section is tested with its own if; the keys are distinct, so at most one branch
            // loads a document. A key that matches none loads no PDF and no interstitial.
            if (number.equals("0")) {
                loadInterstitial();
                // Start the scheduled task for showing interstitial ads
                if (scheduler == null) {
                    // The first run is 180 seconds after scheduling, then every 180 seconds; the
                    // task hops to the UI thread because showing an ad must happen on the main
                    // thread.
                    scheduler = Executors.newSingleThreadScheduledExecutor();
                    scheduler.scheduleAtFixedRate(() -> runOnUiThread(() -> {
                        // Skips this tick when no ad has loaded yet or the last one was shown and
                        // its replacement is still loading.
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(DetailsActivity.this);
                        }
                    }), 180, 180, TimeUnit.SECONDS); // Every 3 minutes
                }

                // Falls back to the first page when no position has been saved yet.
                int retrievedPage = sharedPreferences.getInt("retrievedPage", 0);
                // Only the full view gets a saved start page and a scroll handle; fitEachPage
                // scales each page to the view and double-tap zoom is off in every branch.
                pdfView.fromAsset("mukto_bataser_khuje.pdf")
                        .defaultPage(retrievedPage)
                        .scrollHandle(new DefaultScrollHandle(this))
                        .fitEachPage(true)
                        .enableDoubletap(false)
                        .load();
            }

            // pages() limits the viewer to these document page indices in the given order, so the
            // section appears as its own short document.
            if (number.equals("01")) {
                loadInterstitial();
                pdfView.fromAsset("mukto_bataser_khuje.pdf")
                        .pages(8, 9, 10, 11)
                        .fitEachPage(true)
                        .enableDoubletap(false)
                        .load();
            }

        // The lists run on without gaps or overlap from 8 to 224 across the sections, so changing
        // one section's bounds means shifting its neighbours.
        if (number.equals("02")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(12, 13)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("03")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(14, 15, 16, 17, 18, 19, 20)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("04")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(21, 22, 23, 24, 25)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("05")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(26, 27)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        // Section "06" spans nine pages, 28 through 36.
        if (number.equals("06")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(28, 29, 30, 31, 32, 33, 34, 35, 36)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("07")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("08")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("09")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(68, 69, 70, 71, 72, 73, 74, 75)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("10")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(76, 77, 78, 79)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("11")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("12")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("13")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("14")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(126, 127, 128)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("15")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(129, 130, 131, 132)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("16")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(133, 134, 135)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        // Section "17" is the longest list, 32 pages from 136 to 167.
        if (number.equals("17")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152,
                            153, 154, 155, 156, 157, 158, 159, 160, 161, 162, 163, 164, 165, 166, 167)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("18")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(168, 169, 170, 171, 172, 173, 174, 175, 176, 177, 178, 179)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("19")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(180, 181)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("20")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(182, 183, 184, 185, 186, 187, 188, 189, 190)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("21")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(191, 192, 193, 194, 195, 196, 197, 198, 199, 200, 201, 202)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("22")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(203, 204, 205, 206, 207)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("23")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(208, 209, 210, 211, 212)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("24")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(213, 214, 215, 216, 217, 218)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        if (number.equals("25")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(219, 220)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

        // The last section ends at page index 224, the highest index referenced here.
        if (number.equals("26")) {
            loadInterstitial();
            pdfView.fromAsset("mukto_bataser_khuje.pdf")
                    .pages(221, 222, 223, 224)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .load();
        }

    }

    /**
     * Loads asynchronously; the callback later stores the ad in mInterstitialAd, so callers never
     * get it back directly.
     */
    private void loadInterstitial() {
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/1111111111", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                // Only the full-document mode chains reloads; in other sections the one loaded ad
                // stays in the field after it is shown.
                if (DetailsActivity.this.number.equals("0")) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Dismissal starts the next load, so the scheduler finds a fresh ad on
                            // a later tick.
                            loadInterstitial();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Cleared as soon as it shows, so the scheduler and back navigation
                            // cannot show the same ad again.
                            mInterstitialAd = null;

                        }
                    });
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failure is not retried, so in "0" mode the scheduler keeps running but shows
                // nothing after this.
                mInterstitialAd = null;

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only the full-document view saves its position; the stored value feeds defaultPage on
        // the next "0" open.
        if (number.equals("0")) {
            editor = sharedPreferences.edit();
            editor.putInt("retrievedPage", pdfView.getCurrentPage());
            // apply writes in the background, so onStop does not block on disk.
            editor.apply();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then a ready interstitial is shown.
        super.onBackPressed();

        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            // Releases the banner created in onCreate.
            mAdView.destroy();
        }

        // Stop the scheduled task for showing interstitial ads
        if (scheduler != null) {
            // shutdown stops further runs, so no show is attempted for a destroyed activity;
            // clearing the field matches the null check used when creating it.
            scheduler.shutdown();
            scheduler = null;
        }

        super.onDestroy();
    }
}
