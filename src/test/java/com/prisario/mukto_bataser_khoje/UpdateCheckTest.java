package com.prisario.mukto_bataser_khoje;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Serves its own JSON on server_link's port, as the update server would. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * The %s is filled with the quiz's show_dialogue value; the promotion below is always switched
     * on.
     */
    private static final String QUIZ = "\"Quiz_Alert\": [{\"show_dialogue\": \"%s\", \"link\": \"https://example.com/quiz\", \"title\": \"<b>কুইজ</b>\", \"massage\": \"m\", \"button1\": \"হ্যাঁ\", \"button2\": \"না\"}]";
    private static final String PROMOTE = "\"Promote_Apps\": [{\"show_dialogue\": \"true\", \"package_name\": \"com.example.other\", \"title\": \"<b>নতুন অ্যাপ</b>\", \"massage\": \"m\"}]";

    private HttpServer server;
    private MainActivity activity;
    /**
     * A count of zero makes await return at once, so replies go out without delay unless a test
     * swaps in a closed latch.
     */
    private CountDownLatch answer = new CountDownLatch(0);

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(String json) throws Exception {
        // A backlog of 0 takes the system default. Binding throws if an earlier server still holds
        // the port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The length is the UTF-8 byte count, which is larger than the character count for the
            // Bengali text.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    private static String json(String versionCode, String flexible, String quiz) {
        return "{\"MuktoBataserKhuje\": [{\"version_code\": \"" + versionCode + "\", \"update_type_flexible\": \"" + flexible + "\"}], "
                + String.format(QUIZ, quiz) + ", " + PROMOTE + "}";
    }

    /** Starts MainActivity and gives the update check time to answer; returns the dialog shown. */
    private AlertDialog start() throws InterruptedException {
        ShadowDialog.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(AlertDialog dialog) {
        // The JSON titles carry <b> tags and the expected text has none, so the title is checked
        // as rendered text.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        // The tests treat 6 as newer and 5 as the same version. Here the update dialog wins even
        // though the quiz is switched on.
        serve(json("6", "true", "true"));
        AlertDialog flexible = start();
        assertEquals("নতুন ভার্সন পাওয়া যাচ্ছে!", title(flexible));
        assertEquals(View.VISIBLE, flexible.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        server.stop(0);

        serve(json("6", "false", "true"));
        AlertDialog forced = start();
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        MainActivityTest.clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.prisario.mukto_bataser_khoje", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sameVersionShowsQuizUnlessTurnedOff() throws Exception {
        serve(json("5", "true", "true"));
        assertEquals("কুইজ", title(start()));

        // The flag lives in MainActivity's own preferences, which the next start() reads through a
        // new instance. With the quiz off, the promotion comes next.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("quiz_alert", false).commit();
        assertEquals("নতুন অ্যাপ", title(start()));
    }

    @Test
    public void promotionOnlyForAppsNotInstalled() throws Exception {
        serve(json("5", "true", "false"));
        assertEquals("নতুন অ্যাপ", title(start()));

        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        // Once the promoted package is installed and the quiz is off, nothing is left to show.
        assertNull(start());
    }

    @Test
    public void noDialogWithoutDataOrServer() throws Exception {
        // Version 6 is newer, yet this reply, with an empty quiz list and no promotion, must bring
        // up no dialog at all.
        serve("{\"MuktoBataserKhuje\": [{\"version_code\": \"6\", \"update_type_flexible\": \"true\"}], \"Quiz_Alert\": []}");
        assertNull(start());
        server.stop(0);
        server = null;

        // With no server the connection fails, start() waits the full five seconds, and the app
        // must not close.
        assertNull(start());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noDialogOnceTheScreenIsLeft() throws Exception {
        answer = new CountDownLatch(1);
        serve(json("6", "true", "true"));
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        answer.countDown();
        // Waits a fixed 2 s, since success here means that nothing appears.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }
}
