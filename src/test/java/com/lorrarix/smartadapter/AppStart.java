/*
 * After HeadUnit.start, the test loads the activity named by the system property and drives it
 * through setup. It then runs the main looper three more times before printing the core's init
 * state, every command the core received, the head-unit commands and the visible texts. Finally it
 * draws the decor view into a bitmap and writes it as a PNG. The screen size and density come from
 * the @Config qualifiers, which also set the screenshot's size.
 */
package com.lorrarix.smartadapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrarix.sdk.TxzWakeUpAidlManager;
import com.lorrarix.txz.VoiceCoreStandIn;
import com.tw.service.xt.TWCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app in Robolectric as a head unit would, with the voice
 * core and head-unit stand-ins in place, launches an activity (-Dactivity=ui.MainActivity by
 * default), prints its visible texts and writes target/screen-<activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        HeadUnit unit = HeadUnit.start();
        String name = System.getProperty("activity", "ui.MainActivity");
        // A short name is completed with the app package: "ui.MainActivity" becomes
        // "com.lorrarix.smartadapter.ui.MainActivity". Only a name that starts with "com." is used
        // as given, and asSubclass throws if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(name.startsWith("com.") ? name
                : "com.lorrarix.smartadapter." + name).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and its first layout, so the
        // decor view has a size before it is drawn below.
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // Each idle runs one second of main-looper work, so work posted during startup gets up to
        // three seconds to finish.
        for (int i = 0; i < 3; i++) {
            unit.idle();
        }
        // isInitedSuccess is read after the idles, so this reports whether the init handshake
        // finished in that time.
        System.out.println("== voice core: init " + (TxzWakeUpAidlManager.getInstance().isInitedSuccess() ? "succeeded" : "not done"));
        System.out.println("== commands the core received: " + unit.core.received.size());
        for (VoiceCoreStandIn.Received received : unit.core.received) {
            System.out.println("   " + received);
        }
        System.out.println("== head unit commands: " + TWCommand.getInstance().commands);
        System.out.println("== " + type.getName() + " shows:");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // createBitmap throws if the decor view has zero width or height, for example if it was
        // never laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if no target folder exists there, the
        // stream cannot be opened and the test fails.
        File png = new File("target/screen-" + type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first. A view that is INVISIBLE or GONE is skipped together with all
     * its children, but alpha and clipping are not checked.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped, so empty labels add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
