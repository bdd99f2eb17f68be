/*
 * Shows a book's chapter list and opens DetailsActivity with the tapped chapter's title and
 * number, and at startup also subscribes to a messaging topic, loads a banner ad and checks a
 * server for notices. onCreate sets up the action bar, starts checkServerForUpdate, sizes the
 * banner with getAdSize and builds the list from two parallel arrays. The server response can
 * raise at most one of three cancel-proof dialogs: an update prompt, a quiz notice or an app
 * promotion. The fields mAdView and requestQueue are shared with the lifecycle callbacks, which
 * pause, resume and release them.
 */
package com.prisario.mukto_bataser_khoje;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Created in onCreate and kept as a field so that onPause, onResume and onDestroy can pass the
     * lifecycle on to the banner.
     */
    private AdView mAdView;
    /**
     * Assigned in checkServerForUpdate and kept so that onDestroy can stop the queue.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setLogo(R.drawable.ic_baseline_blur_on_24);
            getSupportActionBar().setTitle(" মুক্ত বাতাসের খোঁজে");
        }

        // The completion listener is empty, so a failed subscription goes unnoticed and startup
        // carries on.
        FirebaseMessaging.getInstance().subscribeToTopic("global")
                .addOnCompleteListener(task -> {
                });
        // The request runs asynchronously, so its dialogs can appear over the list after onCreate
        // has returned.
        checkServerForUpdate();
        MobileAds.initialize(MainActivity.this, initializationStatus -> {
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner is built in code rather than in the layout so its size can be worked out at
        // runtime and the view added into the adView container.
        mAdView = new AdView(this);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mAdView.setAdSize(getAdSize());
        LinearLayout adViewLayout = findViewById(R.id.adView);
        adViewLayout.addView(mAdView);

        mAdView.loadAd(adRequest);

        ListView listView = findViewById(R.id.listViewId);

        // listNumber and listTitle are parallel arrays of 27 entries each, and one list position
        // indexes both. Tapping position 3 sends number "03" with the fourth title, so a new
        // chapter must go at the same index in both arrays.
        String[] listNumber = {"0", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26"};
        String[] listTitle = {" সম্পূর্ণ বই একসাথে পড়ুন", " সম্পাদকের কথা", " অভিমত", " পোকামাকড়ের আগুনের সাথে সন্ধি", " মাদকের রাজ্যে", " চোরাবালি", " হস্থমৈথুনঃ বিজ্ঞানের আতশ কাচের নিচে", " ১০৮ টি নীল পদ্ম", " মৃত্যু? দুই সেকেন্ড দূরে!", " নীল রঙ্গের অন্ধকার", " অদ্ভুত আঁধার এক!", " পর্দার ওপাশে", " অঙ্গার", " মিথ্যের শেকল যত", " লিটমাস টেস্টঃ যেভাবে বুঝবেন আপনি পর্ণগ্রাফিতে আসক্ত", " বাড়িয়ে দাও তোমার হাত...", " ব্রেক দ্যা সার্কেল", " ফাঁদ", " তবু হেমন্ত এলে অবসর পাওয়া যাবে...", " দু'আ তো করেছিলাম", " ও যখন পর্ণ-আসক্ত", " আমাদের সন্তান পর্ণ দেখে!", " বিষে বিষক্ষয়", " আমি তারায় তারায় রটিয়ে দেবো", " রুপকথা নয়!", " ভাই আমার...", " মুক্ত বাতাসের খুঁজে..."};

        // Only titles reach the adapter, and list_design must contain the view textViewId that
        // each title is written into.
        listView.setAdapter(new ArrayAdapter<>(MainActivity.this, R.layout.list_design, R.id.textViewId, listTitle));

        // The position is in range for both arrays because the adapter was built from listTitle
        // and both arrays are the same length.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent i = new Intent(MainActivity.this, DetailsActivity.class);
            i.putExtra("title", listTitle[position]);
            i.putExtra("number", listNumber[position]);
            startActivity(i);
        });

    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // These metrics describe the whole default display, not the window, so the width is the
        // full screen width in pixels.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Converts pixels to dp, and the int cast truncates: 1080 px at density 2.75 gives 392.7,
        // so the ad width is 392.
        int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void checkServerForUpdate() {
        // The URL comes from the string resource server_link.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, getString(R.string.server_link),
                response -> {
                    // Dialogs need a live activity window, so a response that arrives while the
                    // activity is finishing or destroyed is dropped.
                    if (response != null && !isFinishing() && !isDestroyed()) {
                        // If the body was decoded as ISO-8859-1, each char maps back to its
                        // original byte, so re-encoding and decoding as UTF-8 recovers the Bengali
                        // text.
                        String utf8String = new String(response.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);

                        try {
                            JSONObject mainObject = new JSONObject(utf8String);

                            // Each of the three arrays must exist and hold at least one object.
                            // Otherwise a JSONException jumps to the catch before any dialog is
                            // shown.
                            JSONObject updateAlert = mainObject.getJSONArray("MuktoBataserKhuje").getJSONObject(0);
                            JSONObject quizAlert = mainObject.getJSONArray("Quiz_Alert").getJSONObject(0);
                            JSONObject promoteApp = mainObject.getJSONArray("Promote_Apps").getJSONObject(0);

                            // Reads this installed app's own version code to compare with the
                            // server's version_code.
                            PackageInfo packageInfo = MainActivity.this.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0);
                            int versionCode = packageInfo.versionCode;

                            int databaseVersionCode = Integer.parseInt(updateAlert.getString("version_code"));

                            //Update APP
                            if (databaseVersionCode > versionCode) {
                                // Shown only when the server's code is higher: server 12 against
                                // installed 11 shows it, while 11 against 11 skips it and lets the
                                // quiz and promotion branches be considered.
                                AlertDialog.Builder updateDialog = new AlertDialog.Builder(MainActivity.this);
                                // Not cancelable, so a back press or an outside tap cannot dismiss
                                // it and the user must press a button.
                                updateDialog.setCancelable(false);
                                updateDialog.setTitle(Html.fromHtml("<b>নতুন ভার্সন পাওয়া যাচ্ছে!</b>", Html.FROM_HTML_MODE_LEGACY));
                                updateDialog.setMessage("সম্প্রতি নতুন তথ্য ও ফিচার দিয়ে অ্যাপসটির আপডেট প্লে-স্টোরে প্রকাশ করা হয়েছে, তাই এখনি প্লে-স্টোর থেকে অ্যাপসটি আপডেট করে নিন এবং উপভোগ করুন নতুন ডিজাইন ও তথ্য");

                                // Only the exact string "true" gives a "later" button. With any
                                // other value the single button opens the store page and then
                                // finishes this activity, so the list cannot be used without
                                // updating.
                                if (updateAlert.getString("update_type_flexible").equals("true")) {
                                    updateDialog.setPositiveButton(Html.fromHtml("<b>আপডেট করবো</b>", Html.FROM_HTML_MODE_LEGACY), (dialog, id) -> {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                    });
                                    updateDialog.setNegativeButton("পরে করবো", (dialog, which) -> dialog.cancel());
                                } else {
                                    updateDialog.setPositiveButton(Html.fromHtml("<b>আপডেট করবো</b>", Html.FROM_HTML_MODE_LEGACY), (dialog, id) -> {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                        finish();
                                    });
                                }
                                AlertDialog alertDialog = updateDialog.create();
                                alertDialog.show();
                            }

                            //Quiz Alert Show
                            String shouldShowQuizAlert = quizAlert.getString("show_dialogue");
                            String quizAlertLink = quizAlert.getString("link");
                            boolean readyToShowAlert = false;
                            // Activity-private preferences. The quiz_alert flag defaults to true
                            // when it has never been stored.
                            SharedPreferences getPreferences = getPreferences(MODE_PRIVATE);
                            if (getPreferences.getBoolean("quiz_alert", true))
                                readyToShowAlert = true;
                            // Also requires that no update is pending, so the quiz dialog never
                            // stacks on the update dialog.
                            if (shouldShowQuizAlert.equals("true") && readyToShowAlert && databaseVersionCode <= versionCode) {
                                AlertDialog.Builder quizDialog = new AlertDialog.Builder(MainActivity.this);
                                quizDialog.setCancelable(false);
                                quizDialog.setTitle(Html.fromHtml(quizAlert.getString("title"), Html.FROM_HTML_MODE_LEGACY));
                                quizDialog.setMessage(quizAlert.getString("massage"));
                                // quizAlertLink is effectively final, so the click lambda can
                                // capture it and open it later with ACTION_VIEW.
                                quizDialog.setPositiveButton(Html.fromHtml(quizAlert.getString("button1"), Html.FROM_HTML_MODE_LEGACY), (dialog, id) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(quizAlertLink))));
                                quizDialog.setNegativeButton(quizAlert.getString("button2"), (dialog, which) -> dialog.cancel());
                                // The neutral button opens this app's own store page for rating.
                                quizDialog.setNeutralButton(Html.fromHtml("রেটিং দিবো", Html.FROM_HTML_MODE_LEGACY), (dialog, id) -> {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                });
                                AlertDialog alertDialog = quizDialog.create();
                                alertDialog.show();
                            }

                            //Promote Apps
                            String shouldShowApp = promoteApp.getString("show_dialogue");
                            String packageNameOfApps = promoteApp.getString("package_name");
                            // Promotion is skipped when the promoted package is already on the
                            // device.
                            boolean isAppInstalled = isPackageInstalled(packageNameOfApps);
                            // The last clause blocks the promotion whenever the quiz dialog was
                            // shown. For example, quiz show_dialogue "true" with the stored flag
                            // true suppresses it even if the promotion's own flag is "true", so
                            // each response shows at most one of the three dialogs.
                            if (databaseVersionCode <= versionCode && !isAppInstalled && shouldShowApp.equals("true") && (!shouldShowQuizAlert.equals("true") || !readyToShowAlert)) {
                                AlertDialog.Builder promoteDialog = new AlertDialog.Builder(MainActivity.this);
                                promoteDialog.setCancelable(false);
                                promoteDialog.setTitle(Html.fromHtml(promoteApp.getString("title"), Html.FROM_HTML_MODE_LEGACY));
                                promoteDialog.setMessage(promoteApp.getString("massage"));
                                promoteDialog.setPositiveButton(Html.fromHtml("<b>ইনস্টল করবো</b>", Html.FROM_HTML_MODE_LEGACY), (dialog, id) -> {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageNameOfApps)));
                                });
                                promoteDialog.setNegativeButton("পরে করবো", (dialog, which) -> dialog.cancel());
                                AlertDialog alertDialog = promoteDialog.create();
                                alertDialog.show();
                            }
                        } catch (JSONException | PackageManager.NameNotFoundException e) {
                            // A malformed or incomplete document, or a failed lookup of this app's
                            // own package, is only logged, and any dialog already shown stays up.
                            e.printStackTrace();
                        }
                    }
                }, error -> {

        });
        // Network or HTTP failures reach the empty error listener, so a failed check shows nothing
        // and the list still works. Each call builds a new queue and stores it for onDestroy.
        requestQueue = Volley.newRequestQueue(MainActivity.this);
        requestQueue.add(stringRequest);
    }

// Already Installed Checking

    private boolean isPackageInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, and that
            // exception becomes the false result.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

//Menu Bars

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the rating, more, facebook and youtube items handled below.
        getMenuInflater().inflate(R.menu.menu, menu);
        return (super.onCreateOptionsMenu(menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each item id is checked with a separate if, and every path still falls through to the
        // superclass call at the end.
        if (item.getItemId() == R.id.rating) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }

        if (item.getItemId() == R.id.more) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
        }

        if (item.getItemId() == R.id.facebook) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + "000000000000000")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + "000000000000000")));
            }
        }

        if (item.getItemId() == R.id.youtube) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced: super is not called, so the activity closes only
        // through the dialog's confirm button.
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(MainActivity.this);
        exitDialog.setCancelable(false);
        exitDialog.setTitle(Html.fromHtml("<b>আপনি কি অ্যাপটি বন্ধ করতে চান?</b>", Html.FROM_HTML_MODE_LEGACY));
        exitDialog.setMessage("অ্যাপসটি ভালো লাগলে অবশ্যই কৃতজ্ঞতা স্বরূপ একটি ৫-স্টার রেটিং দিবেন, কারণ এটি আমাকে নতুন আপডেট ও অ্যাপস তৈরিতে উৎসাহিত করে থাকে।\nরাসুলুল্লাহ (সঃ) বলেছেন, \"যে ব্যাক্তি মানুষের প্রতি কৃতজ্ঞতা প্রকাশ করে না, সে আল্লাহর প্রতিও কৃতজ্ঞতা প্রকাশ করে না।\" -[সুনানে আবু দাউদঃ ৪৮১১]");
        exitDialog.setPositiveButton(Html.fromHtml("<b>হ্যাঁ!</b>", Html.FROM_HTML_MODE_LEGACY), (dialog, id) -> {
            MainActivity.this.finish();
        });
        // Cancelling only dismisses the dialog, and the user stays on the list.
        exitDialog.setNegativeButton(Html.fromHtml("<b>না!</b>", Html.FROM_HTML_MODE_LEGACY), (dialog, which) -> dialog.cancel());
        exitDialog.setNeutralButton(Html.fromHtml("<b>রেটিং দিবো</b>", Html.FROM_HTML_MODE_LEGACY), (dialog, id) -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        });
        AlertDialog alertDialog = exitDialog.create();
        alertDialog.show();
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            // The banner is paused before the activity pauses.
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAdView != null) {
            // The banner resumes only after a pause has set it up, and the null check covers the
            // case where it was never created.
            mAdView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            // Releases the banner's resources before the activity is torn down.
            mAdView.destroy();
        }
        if (requestQueue != null) {
            // Stops the queue's dispatchers. A response that was already handed off can still
            // arrive, and the isFinishing and isDestroyed check in the response handler covers
            // that case.
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
