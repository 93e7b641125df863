/*
 * Screen tests start the app, build MainActivity in a landscape 1280 by 720 configuration, click
 * rows and buttons, and build each target screen from the intent that click started. Helpers read
 * a view's text by id, walk up from a visible label to its clickable row, and flatten the shown
 * texts under a view. State that lasts for the whole run (PBUtil preferences, Params flags,
 * MoreInfo.msg and files under sdcard/txz) is put back by resetSwitches, which runs both before
 * and after each test, or by a finally block in the test that changed it. unit.idle() runs queued
 * work before assertions on the core's messages.
 */
package com.lorrarix.smartadapter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarix.smartadapter.HeadUnit;
import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.ui.help.HelpActivity;
import com.lorrarix.smartadapter.ui.help.HelpDetailActivity;
import com.lorrarix.smartadapter.util.MoreInfo;
import com.lorrarix.smartadapter.util.PBUtil;
import com.lorrarix.txz.VoiceCoreStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 6, 9, 10, 13 (its screen) and 14: each screen opened from the row or button that opens it
 * in the running app (not activated: the stand-in core refuses every licence request), and what it
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class ScreensTest {
    /**
     * Holds the started app and its core double, replaced for every test.
     */
    private HeadUnit unit;
    /**
     * Fresh main screen for each test, built after start so it reads the app's current state.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Run before start as well as after each test, so every test begins from the default
        // switch values whatever an earlier one left.
        resetSwitches();
        unit = HeadUnit.start();
        // setup() takes the activity through create, start and resume, so its switches are bound
        // before any click.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        unit.idle();
    }

    /** PBUtil keeps one preferences object for the whole run: put back what these tests change. */
    @After
    public void resetSwitches() {
        // Each switch goes back to its Params default; the disable and manual background switches
        // go back to false.
        PBUtil.putBoolean("SP_KEY_WAKEUP_STATE", Params.DEFAULT_WAKEUP_ENABLE);
        PBUtil.putBoolean("SP_KEY_FLOAT_ICON_STATE", Params.DEFAULT_FLOAT_VIEW_STATE);
        PBUtil.putBoolean("SP_KEY_HELP_FLOAT_ICON_STATE", Params.DEFAULT_HELP_FLOAT_VIEW_STATE);
        PBUtil.putBoolean("SP_KEY_DISABLE_STATE", false);
        PBUtil.putBoolean("SP_KEY_CORE_MANUAL_BACKGROUND_SERVICES", false);
    }

    /**
     * The three clicks must yield exactly these six core messages in this order; "null" marks a
     * message with no payload, as string concatenation prints a null payload that way.
     */
    @Test
    public void mainSwitchesAreStoredAndSentToTheCore() {
        // The screen shows the not-activated state because no licence is granted.
        assertEquals("Not activated", text(main, R.id.tv_voice_active_state));
        assertTrue(main.findViewById(R.id.tv_voice_active_state).isShown());
        // Cleared so only the messages from the clicks below are compared.
        unit.core.received.clear();

        main.findViewById(R.id.cb_enable_voice).performClick();        // on -> off
        main.findViewById(R.id.cb_enable_icon).performClick();         // off -> on
        main.findViewById(R.id.cb_enable_help_float_icon).performClick(); // on -> off
        unit.idle();

        assertFalse(PBUtil.getBoolean("SP_KEY_WAKEUP_STATE", true));
        assertTrue(PBUtil.getBoolean("SP_KEY_FLOAT_ICON_STATE", false));
        assertFalse(PBUtil.getBoolean("SP_KEY_HELP_FLOAT_ICON_STATE", true));
        assertEquals(Arrays.asList(
                "txz.sdk.stop null", "txz.sdk.enableWakeupBackground false",
                "txz.sdk.closeFloatView null", "txz.sdk.enableHelpFloatView true",
                "txz.sdk.openFloatView null",
                "txz.sdk.enableHelpFloatView false"), commands());

        // the log switch: three marker files (the code's relative sdcard/txz, under the working
        // directory here, / on the unit) and a restart of the core; off deletes them
        File[] markers = {new File("sdcard/txz/log_enable_file"), new File("sdcard/txz/yzs_log.debug"),
                new File("sdcard/txz/pcm_enable.debug")};
        // Turning logging on must create all three marker files and broadcast a restart to the
        // core's package.
        main.findViewById(R.id.cb_enable_log).performClick();
        for (File f : markers) {
            assertTrue(f.getPath(), f.exists());
        }
        // The last entry of the recorded broadcasts is the one sent by this click.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals("com.lorrarix.aipal.notifyRestart", restart.getAction());
        assertEquals(VoiceCoreStandIn.PACKAGE, restart.getPackage());
        // The second click turns logging off and must delete every marker.
        main.findViewById(R.id.cb_enable_log).performClick();
        for (File f : markers) {
            assertFalse(f.getPath(), f.exists());
        }
    }

    @Test
    public void disableVoiceNeedsTheConfirmationAfterItsCountdown() {
        main.findViewById(R.id.cb_isdisable_voice).performClick();
        // The latest dialog is the one this click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView confirm = dialog.findViewById(R.id.dialog_isbanvoice_confirm);
        assertTrue(dialog.isShowing());
        assertFalse(confirm.isEnabled());

        // idleFor moves the main looper's clock on twelve seconds and runs all work due in that
        // time, so the countdown ends without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue(confirm.isEnabled());
        // Once enabled, the button text must be exactly "Confirm " with its trailing space.
        assertEquals("Confirm ", confirm.getText().toString());
        unit.core.received.clear();
        confirm.performClick();
        unit.idle();

        assertFalse(dialog.isShowing());
        assertTrue(PBUtil.getBoolean("SP_KEY_DISABLE_STATE", false));
        // containsAll, because other messages may be sent as well; only these two are required.
        assertTrue(commands().containsAll(Arrays.asList("txz.sdk.forceBackground true", "txz.sdk.exit null")));
        assertEquals("Voice disabled", text(main, R.id.tv_voice_active_state));
    }

    @Test
    public void commandScreenListsTheWakeupWordsInItsSections() {
        CommandActivity command = open(main, main.findViewById(R.id.layout_wakeup_cmd), CommandActivity.class);

        // en-US has system, media and navigation words; no car words, so that section is hidden
        assertTrue(command.findViewById(R.id.command_layout_sys).isShown());
        assertTrue(command.findViewById(R.id.command_layout_media).isShown());
        assertFalse(command.findViewById(R.id.command_layout_car).isShown());
        String nav = text(command, R.id.tv_cmd_subtitle_nav);
        assertEquals("open navigation, close navigation, open play store, open google play, "
                + "close play store, close google play", nav);
        // "go home" is shown as "back home" (wakeup_mapping.txt), once
        assertTrue(text(command, R.id.tv_cmd_subtitle_sys).startsWith("open bluetooth, close bluetooth, back home, turn on wifi"));
        assertTrue(text(command, R.id.tv_cmd_subtitle_media).startsWith("open music, play music, close music"));

        // The navigation rows are hidden until their section header is clicked; then there is one
        // row per word, six here to match the six words in the subtitle.
        ViewGroup navRows = command.findViewById(R.id.layout_cmd_value_nav);
        assertFalse(navRows.isShown());
        clickableRow(command, "Navigation").performClick();
        assertTrue(navRows.isShown());
        assertEquals(6, navRows.getChildCount());
        assertEquals("open navigation", ((TextView) navRows.getChildAt(0)).getText().toString());
    }

    @Test
    public void helpListsItsEntriesAndOneEntryDetails() {
        // the row is for edition 2 and up; not activated, it is hidden, and its handler opens the
        // same screen that voice help opens on an activated unit
        View row = main.findViewById(R.id.layout_asr_command);
        assertFalse(row.isShown());
        HelpActivity help = open(main, row, HelpActivity.class);
        assertEquals("Say \"Hello Lora\" to wake me up, then say one of these commands.",
                text(help, R.id.text_help_header));
        // The list is built first, then idle() runs the queued layout so its children exist before
        // they are read.
        RecyclerView list = help.findViewById(R.id.recyclerview_help);
        unit.idle();
        // the online-only entry (Weather) is left out below edition 3
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_help_item_title)).getText().toString());
        }
        assertEquals(Arrays.asList("Music", "Radio", "Navigation", "Phone", "System control"), titles);
        // Child 1 is the Radio entry; its subtitle joins its example phrases with a comma.
        assertEquals("Open radio, Tune to FM 98.5", ((TextView) list.getChildAt(1)
                .findViewById(R.id.tv_help_item_subtitle)).getText().toString());

        // Child 2 is Navigation; its detail shows a heading and then the two commands.
        HelpDetailActivity detail = open(help, list.getChildAt(2), HelpDetailActivity.class);
        assertEquals(Arrays.asList("Voice commands", "Open navigation", "Close navigation"),
                texts(detail.findViewById(R.id.layout_help_detail_content)));
    }

    /**
     * The core's version text is the installed package's versionName, then SVN and PACK_TIME, each
     * joined by a dash; the UID comes from a file and the Android text is the ANDROID_ID followed
     * by "-N".
     */
    @Test
    public void deviceInfoShowsTheIdsAndMoreInfoItsRows() throws IOException {
        PackageInfo core = new PackageInfo();
        core.packageName = VoiceCoreStandIn.PACKAGE;
        core.versionName = "3.1.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(core);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a1d0c0ffee");
        // The UID file's first line is shown without its newline; the file is deleted in finally
        // so later tests do not read it.
        File uid = new File("/sdcard/txz/UID.txt");
        uid.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(uid)) {
            w.write("880012\n");
        }
        try {
            DeviceInfoActivity info = open(main, clickableRow(main, "Device information"), DeviceInfoActivity.class);
            assertEquals("3.1.0-" + VoiceCoreStandIn.SVN + "-" + VoiceCoreStandIn.PACK_TIME,
                    text(info, R.id.tv_device_info_core));
            assertEquals("DW-N-3.3.0-211214", text(info, R.id.tv_device_info_adapter));
            assertEquals("880012", text(info, R.id.tv_device_info_uid));
            assertEquals("5a1d0c0ffee-N", text(info, R.id.tv_device_info_android));

            MoreInfoActivity more = open(info, clickableRow(info, "More information"), MoreInfoActivity.class);
            // idle() lets the screen fill its list before the rows are read.
            unit.idle();
            // not activated: location and IP only, both unknown (the core sent no activation info)
            assertEquals(Arrays.asList("Latitude and longitude", "unknown", "IP address", "unknown"),
                    texts(more.findViewById(R.id.recyclerview_more_info)));
        } finally {
            uid.delete();
        }
    }

    @Test
    public void aboutOpensThePolicyTexts() throws IOException {
        AboutActivity about = open(main, main.findViewById(R.id.layout_about), AboutActivity.class);

        PolicyActivity plan = open(about, clickableRow(about, "Privacy policy"), PolicyActivity.class);
        assertEquals("Privacy Policy", text(plan, R.id.activity_privacy_title_tv));
        assertTrue(text(plan, R.id.activity_privacy_content_tv).startsWith(
                "Northwind respects your privacy.\n\n1. What we collect\n"));

        // a policy2.json on the sdcard replaces the one in the assets
        File latest = new File("/sdcard/txz/policy2.json");
        // In the replacing file the tags are dropped and the placeholder is replaced by a name,
        // and the shown text ends with two newlines.
        latest.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(latest)) {
            w.write("{\"default_lang\":\"en-US\",\"user_agreement\":[{\"lang\":\"en-US\",\"title\":\"Terms 2\","
                    + "\"content\":\"<b>New</b> terms of %TOPPAL_NAME%\"}],\"privacy_policy\":[{\"lang\":\"en-US\","
                    + "\"title\":\"Privacy 2\",\"content\":\"-\"}]}");
        }
        try {
            PolicyActivity agreement = open(about, clickableRow(about, "User agreement"), PolicyActivity.class);
            assertEquals("Terms 2", text(agreement, R.id.activity_privacy_title_tv));
            assertEquals("New terms of Northwind\n\n", text(agreement, R.id.activity_privacy_content_tv));
        } finally {
            // Deleted even on failure, or later tests would read the replaced policy.
            latest.delete();
        }
    }

    /** Clicks the view and starts the activity that the click started. */
    private static <T extends Activity> T open(Activity from, View clicked, Class<T> expected) {
        // Leftover started intents are cleared so the one read next comes from this click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clicked.performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        // If the click started nothing, the intent is null and the test fails here with an
        // exception.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // The target is built from the started intent, so its extras reach the new activity.
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /** The row holding the visible label, whose android:onClick handles the tap. */
    private static View clickableRow(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the label, ignoring case; the first
        // match is used.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        // An android:onClick attribute sets a click listener, so the walk stops at the first
        // parent that handles taps.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts shown under the view, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only shown, non-empty TextViews count, and a TextView is never searched further; a group
        // whose title is hidden and whose value reads "unknown" gives just ["unknown"].
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private List<String> commands() {
        // Formats each message the core received as its command, a space and its payload.
        List<String> out = new ArrayList<>();
        for (VoiceCoreStandIn.Received r : unit.core.received) {
            out.add(r.command + " " + r.payload);
        }
        return out;
    }

    @Test
    public void moreInfoWhoseDataIsNotAnObjectShowsUnknown() {
        String msg = MoreInfo.msg;
        String stored = PBUtil.getString("moreInfo", "");
        PBUtil.putString("moreInfo", "{\"data\":\"none\"}");
        try {
            MoreInfoActivity more = Robolectric.buildActivity(MoreInfoActivity.class).setup().get();
            unit.idle();
            assertEquals(Arrays.asList("Latitude and longitude", "unknown", "IP address", "unknown"),
                    texts(more.findViewById(R.id.recyclerview_more_info)));
        } finally {
            PBUtil.putString("moreInfo", stored);
            MoreInfo.msg = msg;
        }
    }

    @Test
    public void helpWithoutItsJsonShowsAnEmptyList() {
        // remote help reads its entries from help/title, which this build has no file in
        Params.useRemoteHelpCmds = true;
        try {
            HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
            assertEquals(0, ((RecyclerView) help.findViewById(R.id.recyclerview_help)).getAdapter().getItemCount());
            assertEquals("", text(help, R.id.text_help_header));
        } finally {
            // The flag is static, so it is reset even when the assertions fail.
            Params.useRemoteHelpCmds = false;
        }
    }
}
