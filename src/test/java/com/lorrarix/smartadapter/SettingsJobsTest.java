/*
 * Drives the main, sensitivity and device info screens under Robolectric and checks that each
 * setting is stored through PBUtil and sent as a command to the voice core held by HeadUnit, which
 * records every command name and payload in its received list. Each test starts a HeadUnit, builds
 * an activity, clicks views, advances the paused main looper, then reads PBUtil and the last
 * command of a given name from unit.core. Several tests change shared state (Params flags,
 * TxzTtsManager's scanned list, ThresholdActivity.checkStatu, files under /sdcard/txz), and some
 * restore or delete it in finally blocks. Helpers pick rows in the latest list dialog by their
 * text and read QR codes back from image views with ZXing.
 */
package com.lorrarix.smartadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorrarix.sdk.TxzTtsManager;
import com.lorrarix.sdk.TxzWakeUpAidlManager;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.comm.TXZLanguage;
import com.lorrarix.smartadapter.ui.ActiveManager;
import com.lorrarix.smartadapter.ui.DeviceInfoActivity;
import com.lorrarix.smartadapter.ui.MainActivity;
import com.lorrarix.smartadapter.ui.ThresholdActivity;
import com.lorrarix.smartadapter.ui.fragment.MusicCmdFragment;
import com.lorrarix.smartadapter.util.AESUtils;
import com.lorrarix.smartadapter.util.DeviceInfo;
import com.lorrarix.smartadapter.util.HttpPolling;
import com.lorrarix.smartadapter.util.PBUtil;
import com.lorrarix.txz.VoiceCoreStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Jobs 6 (main switches), 7 (third-party apps), 8 (speakers), 11 (wake-up sensitivity) and 15
 * (activation QR codes), from the app's start with the voice core stand-in bound. The device is
 * not activated: the core reports edition 0.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Test
    public void mainSwitchesAreStoredAndReachTheCore() {
        // The returned unit's core is where every command sent by the app is recorded.
        HeadUnit unit = HeadUnit.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getString(R.string.str_not_active), text(main, R.id.tv_voice_active_state));
        // not activated: no sensitivity row
        assertEquals(View.GONE, main.findViewById(R.id.layout_set_threshold).getVisibility());

        // The first click turns wake-up off and sends txz.sdk.stop; the second turns it back on
        // and sends txz.sdk.start.
        click(main, R.id.cb_enable_voice);
        // Each read uses the default opposite to the expected value, so a key that was never
        // written fails.
        assertFalse(PBUtil.getBoolean("SP_KEY_WAKEUP_STATE", true));
        assertNotNull(unit.core.last("txz.sdk.stop"));
        // Clearing the record means the next last("txz.sdk.start") can only match a command sent
        // by the second click.
        unit.core.received.clear();
        click(main, R.id.cb_enable_voice);
        assertTrue(PBUtil.getBoolean("SP_KEY_WAKEUP_STATE", false));
        assertNotNull(unit.core.last("txz.sdk.start"));

        click(main, R.id.cb_enable_icon);
        assertTrue(PBUtil.getBoolean("SP_KEY_FLOAT_ICON_STATE", false));
        assertNotNull(unit.core.last("txz.sdk.openFloatView"));
        click(main, R.id.cb_enable_help_float_icon);
        assertFalse(PBUtil.getBoolean("SP_KEY_HELP_FLOAT_ICON_STATE", true));
        // The payload is the text "false", not a boolean.
        assertEquals("false", unit.core.last("txz.sdk.enableHelpFloatView").payload);

        File logMarker = new File("sdcard/txz/log_enable_file");
        click(main, R.id.cb_enable_log);
        assertTrue(logMarker.exists());
        // Turning logging on also sends a broadcast with this action; lastBroadcast takes the
        // latest one the application sent.
        assertEquals("com.lorrarix.aipal.notifyRestart", lastBroadcast().getAction());
        click(main, R.id.cb_enable_log);
        assertFalse(logMarker.exists());

        // Voice off: confirm unlocks after the countdown, then the core is sent away.
        click(main, R.id.cb_isdisable_voice);
        TextView confirm = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_isbanvoice_confirm);
        assertFalse(confirm.isEnabled());
        // 11 s of looper time runs the countdown, after which the confirm button, disabled until
        // then, is enabled.
        idleFor(Duration.ofSeconds(11));
        assertTrue(confirm.isEnabled());
        // Cleared so commands() sees only what the confirm click sends.
        unit.core.received.clear();
        confirm.performClick();
        unit.idle();
        assertTrue(PBUtil.getBoolean("SP_KEY_DISABLE_STATE", false));
        // commands() keeps the order received, so this also requires forceBackground to arrive
        // before exit.
        assertEquals("[txz.sdk.forceBackground true, txz.sdk.exit null]", commands(unit.core, "txz.sdk.forceBackground", "txz.sdk.exit"));
        assertEquals(main.getString(R.string.str_voice_disable), text(main, R.id.tv_voice_active_state));
        // the init loop stays stopped
        idleFor(Duration.ofSeconds(9));
        // The record was cleared before confirming, so null means no init command arrived in the 9
        // s since.
        assertNull(unit.core.last("txz.sdk.init.oversea"));

        // Voice on: the dialog closes itself and the init loop starts the core again.
        click(main, R.id.cb_isdisable_voice);
        assertFalse(PBUtil.getBoolean("SP_KEY_DISABLE_STATE", true));
        // 5 s of looper time lets the dialog close itself and the init loop send its command.
        idleFor(Duration.ofSeconds(5));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("false", unit.core.last("txz.sdk.forceBackground").payload);
        assertNotNull(unit.core.last("txz.sdk.init.oversea"));
        // The wake-up manager reports a successful init once the core has been initialised again.
        assertTrue(TxzWakeUpAidlManager.getInstance().isInitedSuccess());
    }

    @Test
    public void chosenAppsAreStoredAndToldToTheCore() {
        // Installed in the shadow package manager before the HeadUnit and screen start, so the
        // pickers can find these apps.
        for (String pkg : new String[]{"com.google.android.apps.maps", "com.waze", "com.spotify.music",
                "com.google.android.youtube", "com.vanced.android.youtube"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        HeadUnit unit = HeadUnit.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // pick returns the row names in list order before tapping Waze; only the two map apps are
        // listed for navigation.
        assertEquals(Arrays.asList("Google Map", "Waze Map"), pick(main, R.id.layout_nav, "Waze Map"));
        assertEquals("com.waze", PBUtil.getString("SP_KEY_NAV_TOOL", ""));
        // The store keeps the package name while the core is sent the payload "1".
        assertEquals("1", unit.core.last("txz.nav.setNavTool").payload);
        assertEquals("Waze Map", text(main, R.id.tv_value_nav_set));

        assertEquals(Arrays.asList("YouTube", "Spotify"), pick(main, R.id.layout_music, "Spotify"));
        assertEquals("com.spotify.music", PBUtil.getString("SP_KEY_MUSIC_TOOL", ""));
        assertEquals("0", unit.core.last("txz.music.setMusicTool").payload);
        assertEquals("Spotify", text(main, R.id.tv_value_music_set));

        // Only the stored package is checked for the video picker; its list is not asserted.
        pick(main, R.id.layout_item_video_tool, "Vanced YouTube");
        assertEquals("com.vanced.android.youtube", PBUtil.getString("SP_KEY_VIDEO_TOOL", ""));

        pick(main, R.id.layout_youtube_selector, "Vanced YouTube");
        assertEquals("com.vanced.android.youtube", PBUtil.getString("SP_KEY_APP_PKG_YOUTUBE", ""));
        // Choosing the Vanced app makes the core stop preferring the official YouTube.
        assertEquals("false", unit.core.last("txz.music.preferOfficialYoutube").payload);
        assertEquals("Vanced YouTube", text(main, R.id.main_text_youtube_selector_value));
    }

    @Test
    public void chosenSpeakersAreStoredAndSentToTheCore() throws Exception {
        // two voices of the core, installed before the app starts, where the TTS scan finds them
        File[] voices = {voice("Ava", "Female"), voice("Tom", "Male")};
        // The try makes sure both voice files are deleted even when an assertion fails.
        try {
            // the voice list is scanned once per process; a new process scans afresh
            Field scanned = TxzTtsManager.class.getDeclaredField("ttsModelList");
            scanned.setAccessible(true);
            // The field is private, so reflection sets it to null on the shared instance before
            // HeadUnit.start, making this run scan again and find the two files above.
            scanned.set(TxzTtsManager.getInstance(), null);
            HeadUnit unit = HeadUnit.start();
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = screen.get();

            // Called directly with a null argument to open the list dialog that chooseInList then
            // reads.
            main.setInformant(null);
            assertEquals(Arrays.asList(main.getString(R.string.str_informant_female)), chooseInList("Female voice"));
            assertEquals("female", PBUtil.getString("SP_KEY_TEYES_INFORMANT", ""));
            // Unlike the other payloads this one is a quoted JSON string.
            assertEquals("\"female\"", unit.core.last("txz.tts.speaker").payload);

            main.setVivnInformant(null);
            chooseInList(main.getString(R.string.str_vivn_informant_south));
            // The southern voice is stored and sent as "42".
            assertEquals("42", PBUtil.getString("SP_KEY_VIVN_INFORMANT", ""));
            assertEquals("42", unit.core.last("txz.sdk.changeViVnSpeaker").payload);
            assertEquals(main.getString(R.string.str_vivn_informant_south), text(main, R.id.main_text_vivn_informant_value));

            // the row shows the core's current voice from the start, and picks the other one
            View row = main.findViewById(R.id.layout_nuance_speaker);
            assertEquals(View.VISIBLE, row.getVisibility());
            // The row's starting voice is not fixed, so the test picks whichever one is not shown;
            // rows read as name(gender).
            String other = text(main, R.id.main_text_nuance_speaker_value).equals("Ava(Female)") ? "Tom" : "Ava";
            row.performClick();
            // Two rows: both voice files written above were found by the scan.
            assertEquals(2, chooseInList(other + (other.equals("Ava") ? "(Female)" : "(Male)")).size());
            // The store key carries the voice's language tag, en-US.
            assertEquals(other, PBUtil.getString("nuance_speaker_en-US", ""));
            assertEquals(other, unit.core.last("txz.sdk.changeTxzSpeaker").payload);
            // shown as the core's speaker once the screen is shown again
            screen.pause().resume();
            assertTrue(text(main, R.id.main_text_nuance_speaker_value).startsWith(other + "("));
        } finally {
            for (File voice : voices) {
                voice.delete();
            }
        }
    }

    /** A voice of the core for en-US, where the TTS scan finds it. */
    private static File voice(String name, String gender) throws IOException {
        // The file name and the XML's langietf, voice and gender elements are what the scan reads;
        // the row shows voice and gender as name(gender).
        File voice = new File("/sdcard/txz/ve_pipeline_" + name + ".jet");
        try (FileWriter out = new FileWriter(voice)) {
            out.write("<pipeline><langietf>en-US</langietf><datapackagename>enu</datapackagename>"
                    + "<voice>" + name + "</voice><gender>" + gender + "</gender><end/></pipeline>");
        }
        return voice;
    }

    @Test
    public void savedSensitivityIsSentAndSentAgainAfterARestart() throws Exception {
        HeadUnit unit = HeadUnit.start();
        ThresholdActivity screen = Robolectric.buildActivity(ThresholdActivity.class).setup().get();

        // Opens the batch panel, picks the level behind checkfive and saves it for every wake-up
        // keyword.
        screen.findViewById(R.id.batch_setting_wakeup_cmd).performClick();
        screen.findViewById(R.id.checkfive).performClick();
        screen.findViewById(R.id.batch_preservation_wakeup_cmd).performClick();
        unit.idle();
        JSONObject sent = new JSONObject(unit.core.last("txz.wakeup.setWakeupKwsThreshold").payload);
        // Checked by name first, so an empty object cannot pass the loop below.
        assertEquals(6000, sent.getInt("open play store"));
        for (Iterator<String> it = sent.keys(); it.hasNext(); ) {
            assertEquals(6000, sent.getInt(it.next()));
        }

        // A second start gives a new core with an empty record, standing for a restarted session.
        HeadUnit restarted = HeadUnit.start();
        // the app's init loop brings the new session up
        idleFor(Duration.ofSeconds(8));
        assertNotNull(restarted.core.last("txz.sdk.init.oversea"));
        // map() turns both objects into key-sorted maps, so the comparison ignores key order.
        assertEquals(map(sent), map(new JSONObject(restarted.core.last("txz.wakeup.setWakeupKwsThreshold").payload)));
    }

    @Test
    public void activationQrCodeHoldsTheEncryptedIdsAndTheDeviceStaysNotActivated() throws Exception {
        File uidFile = new File("/sdcard/txz/UID.txt");
        try (FileWriter out = new FileWriter(uidFile)) {
            // The trailing newline is not part of the id the QR code is compared with below.
            out.write("standin-uid-7\n");
        }
        // A static flag shared by every test, reset in finally.
        Params.showActiveQrcode = true;
        try {
            HeadUnit unit = HeadUnit.start();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            click(main, R.id.tv_voice_active_state);
            assertTrue(ActiveManager.getInstance().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // decodeQr turns the dialog's bitmap back into text, which must equal the encrypted
            // UID.
            assertEquals(AESUtils.encrypt("standin-uid-7"), decodeQr(dialog.findViewById(R.id.edition_qrcode_img)));

            // The licence server can't be reached: the first poll (after 6 s) changes nothing.
            long end = System.currentTimeMillis() + 7_500;
            while (System.currentTimeMillis() < end) {
                unit.idle();
                Thread.sleep(250);
            }
            assertFalse(Params.isActive);
            // No login command reached the core while the device remained not activated.
            assertNull(unit.core.last("txz.selfMarketing.login"));
            assertTrue(ActiveManager.getInstance().isShowing());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.edition_qrcode_img).getVisibility());

            // The AppId/UUID code of the device info screen, where the device has an eMMC id.
            DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
            info.findViewById(R.id.tv_device_info_uuid).performClick();
            String uuid = DeviceInfo.getUUID();
            // Without a UUID the tap opens no new dialog, so the latest dialog is still the
            // activation one.
            if (uuid == null || uuid.isEmpty()) {
                assertEquals(dialog, ShadowDialog.getLatestDialog());
            } else {
                // The app id comes from the app's own R class, not the comm module's R used for
                // the views.
                String appid = main.getString(com.lorrarix.smartadapter.R.string.appid);
                assertEquals(AESUtils.encrypt(appid + "," + uuid),
                        decodeQr(ShadowDialog.getLatestDialog().findViewById(R.id.edition_appiduuidqr_img)));
            }
        } finally {
            // Stops the polling so it does not run on into later tests.
            HttpPolling.cancel();
            Params.showActiveQrcode = false;
            uidFile.delete();
        }
    }

    private static Map<String, Object> map(JSONObject json) throws Exception {
        // A TreeMap orders keys, so two maps built from the same pairs compare equal whatever
        // order the JSON kept.
        Map<String, Object> map = new TreeMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, json.get(key));
        }
        return map;
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // One second of looper time lets whatever the click posted run before the test reads the
        // result.
        idleFor(Duration.ofSeconds(1));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the row's app picker, returns the names it lists and chooses one. */
    private static List<String> pick(MainActivity main, int row, String name) {
        main.findViewById(row).performClick();
        return chooseInList(name);
    }

    /** In the list dialog shown last: returns the names of its rows and taps the named one. */
    private static List<String> chooseInList(String name) {
        // A short idle lets the dialog lay out its rows before they are read.
        idleFor(Duration.ofMillis(100));
        ViewGroup list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_dialog_language);
        List<String> names = new ArrayList<>();
        View chosen = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String rowName = rowText(row);
            names.add(rowName);
            if (name.equals(rowName)) {
                chosen = row;
            }
        }
        // On failure the message lists every row name that was found.
        assertNotNull(name + " in " + names, chosen);
        chosen.performClick();
        idleFor(Duration.ofMillis(100));
        // Tapping a row must also close the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return names;
    }

    /** The text of the row's first text view that is not a check box. */
    private static String rowText(View view) {
        // CheckBox extends TextView, so it is excluded; the search is depth-first, the first match
        // wins and null means the row has no text.
        if (view instanceof TextView && !(view instanceof CheckBox)) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = rowText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Throws if nothing has been broadcast yet.
        return sent.get(sent.size() - 1);
    }

    /** The named commands the core got, in order, as "command payload". */
    private static String commands(VoiceCoreStandIn core, String... names) {
        List<String> found = new ArrayList<>();
        for (VoiceCoreStandIn.Received r : core.received) {
            // Keeps only the named commands, in the order the core got them.
            if (Arrays.asList(names).contains(r.command)) {
                found.add(r.command + " " + r.payload);
            }
        }
        return found.toString();
    }

    private static String decodeQr(ImageView image) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // ARGB pixels feed ZXing's luminance source; QRCodeReader throws when it finds no code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void cancelledBatchPanelKeepsTheLevelSavedEarlier() {
        HeadUnit.start();
        // The level is stored under the language's native name followed by "checkStatu".
        String level = TXZLanguage.getNativeName(Params.LANGUAGE_CODE) + "checkStatu";
        // The previous stored level, put back in finally.
        int before = PBUtil.getInt(level, -1);
        PBUtil.putInt(level, 4);
        // a new process starts with the default level
        ThresholdActivity.checkStatu = 2;
        try {
            ThresholdActivity screen = Robolectric.buildActivity(ThresholdActivity.class).setup().get();
            screen.findViewById(R.id.batch_setting_wakeup_cmd).performClick();
            // The static is 2 while the stored level is 4, and checkfive is checked, so the panel
            // shows the stored level.
            assertTrue(((CheckBox) screen.findViewById(R.id.checkfive)).isChecked());
            // Backing out with a null argument closes the panel without saving; the stored level
            // must still be 4.
            screen.onPressBack(null);
            assertEquals(4, PBUtil.getInt(level, -1));
        } finally {
            PBUtil.putInt(level, before);
        }
    }

    @Test
    public void recreatedSensitivityScreenHasOneMusicList() {
        HeadUnit.start();
        ActivityController<ThresholdActivity> screen = Robolectric.buildActivity(ThresholdActivity.class).setup();

        // recreate destroys and rebuilds the activity; the short idle lets pending fragment
        // transactions finish.
        screen.recreate();
        idleFor(Duration.ofMillis(100));
        List<Fragment> fragments = screen.get().getSupportFragmentManager().getFragments();
        // Exactly one fragment: the rebuilt screen does not hold a second music list beside the
        // restored one.
        assertEquals(1, fragments.size());
        assertTrue(fragments.get(0) instanceof MusicCmdFragment);
    }
}
