/*
 * Checks MainActivity's visible behaviour under Robolectric: the action bar, banner and chapter
 * list on start, the intent a tapped row sends to DetailsActivity, the page each menu item opens,
 * and the three-button dialog shown on back. Started activities are read back with
 * getNextStartedActivity, which removes each intent as it is read, so assertOpened must be called
 * once per expected launch. clickLatestDialog is package-visible because UpdateCheckTest uses it
 * for its own dialogs.
 */
package com.prisario.mukto_bataser_khoje;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsLogoTitleBannerAndChapters() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(" মুক্ত বাতাসের খোঁজে", actionBar.getTitle());
        // DISPLAY_USE_LOGO is a bit flag, so the mask checks it whatever the other display options
        // are.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_USE_LOGO) != 0);
        LinearLayout adViewLayout = activity.findViewById(R.id.adView);
        // R.id.adView names the LinearLayout that holds the banner; the AdView is expected as its
        // first child.
        assertTrue(adViewLayout.getChildAt(0) instanceof AdView);

        ListView list = activity.findViewById(R.id.listViewId);
        assertEquals(27, list.getAdapter().getCount());
        // Passing no view to reuse makes the adapter build the last row, index 26 of 27, from
        // scratch.
        TextView row = list.getAdapter().getView(26, null, list).findViewById(R.id.textViewId);
        assertEquals(" মুক্ত বাতাসের খুঁজে...", row.getText().toString());

        // Runs an extra pause/resume pair and then destroy, so the test fails if any lifecycle
        // callback throws.
        controller.pause().resume().pause().stop().destroy();
    }

    @Test
    public void tappedRowOpensReaderWithTitleAndNumber() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listViewId);

        // Position and id are both 3 and no row view is passed; position 3 is expected to arrive
        // as number "03".
        list.performItemClick(null, 3, 3);
        Intent chapter = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), chapter.getComponent().getClassName());
        assertEquals(" পোকামাকড়ের আগুনের সাথে সন্ধি", chapter.getStringExtra("title"));
        assertEquals("03", chapter.getStringExtra("number"));
    }

    @Test
    public void menuItemsOpenTheirPages() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent
        // nothing resolves, so every link below must resolve to the fake browser.
        shadowOf(application).checkActivities(true);
        // A browser takes web pages; no app takes fb://.
        ComponentName browser = new ComponentName("browser", "browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        // startActivity adds CATEGORY_DEFAULT to implicit intents, so the filter needs it to
        // match.
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(browser, web);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(activity).clickMenuItem(R.id.rating);
        assertOpened(activity, "http://play.google.com/store/apps/details?id=com.prisario.mukto_bataser_khoje");
        shadowOf(activity).clickMenuItem(R.id.more);
        assertOpened(activity, "https://play.google.com/store/apps/dev?id=0000000000000000000");
        shadowOf(activity).clickMenuItem(R.id.youtube);
        assertOpened(activity, "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
        shadowOf(activity).clickMenuItem(R.id.facebook);
        assertOpened(activity, "https://www.facebook.com/000000000000000");
    }

    private static void assertOpened(MainActivity activity, String page) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(page, intent.getDataString());
    }

    @Test
    public void backAsksBeforeClosing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.onBackPressed();
        // The negative button only dismisses; the activity stays open.
        AlertDialog dialog = clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The neutral button sends the user to this app's store page.
        clickLatestDialog(DialogInterface.BUTTON_NEUTRAL);
        assertOpened(activity, "https://play.google.com/store/apps/details?id=com.prisario.mukto_bataser_khoje");

        activity.onBackPressed();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    static AlertDialog clickLatestDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Idling runs whatever the click posted to the main looper, such as the dialog's
        // dismissal, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
