/*
 * Runs the app's first screen at a fixed 360x640 dp, xhdpi size with native graphics, so the saved
 * images hold real drawing. start() waits for the first dialog, prints the title and each list
 * row, and captures the window. If a dialog appeared, it then prints and captures that too.
 * printTexts walks the view tree depth first, and save draws a view into a bitmap written as PNG.
 */
package com.prisario.mukto_bataser_khoje;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (see the README), not a test: launches MainActivity as the launcher does, lets the
 * update check answer, prints the screen's texts and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Each round sleeps 50 ms so the network answer can arrive on its own thread, then idles
        // the main looper so the posted result runs. 100 rounds cap the wait near 5 s, after which
        // the run goes on without a dialog.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("Title:" + activity.getSupportActionBar().getTitle());
        ListAdapter rows = ((ListView) activity.findViewById(R.id.listViewId)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            System.out.println("Row " + i + ":" + rows.getItem(i));
        }
        save(activity.getWindow().getDecorView(), "target/screen.png");

        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            printTexts(dialog.getWindow().getDecorView());
            save(dialog.getWindow().getDecorView(), "target/dialog.png");
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("Dialog: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View view, String path) throws IOException {
        // The view must already have a size, since Bitmap.createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + path);
    }
}
