/*
 * Each test starts the app with HeadUnit.start(), fires an event from the voice core double in
 * unit.core (a wake-up word, a command, a call or an app request) and runs the looper with
 * unit.idle(). It then checks the head-unit calls collected in TWCommand's commands list, the
 * activities Robolectric recorded as started, or the messages the core received. Packages are
 * installed through Robolectric's ShadowPackageManager before the app needs them. The commands
 * list and the started-activity queue last across the run, so tests empty them after start and
 * before the step they check.
 */
package com.lorrarix.smartadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;

import com.lorrarix.sdk.TxzCallManager;
import com.tw.service.xt.TWCommand;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.List;

/**
 * Jobs 2 to 5 from the voice core's event through the app's own code to the head unit (the
 * TWCommand stand-in) or Android: wake-up actions, voice commands, phone calls, apps by voice.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read again for every test, since JUnit builds a new instance per test method; it is the
     * singleton's own list, so clearing it here clears what TWCommand recorded.
     */
    private final List<String> commands = TWCommand.getInstance().commands;

    /**
     * Worked through: "next track" gives mediaNext, "open radio" starts the installed radio
     * launcher, "back home" starts a HOME intent, and an unknown phrase adds no command and starts
     * nothing.
     */
    @Test
    public void wakeupKeysRunTheirActionsAndAnUnknownKeyNothing() {
        HeadUnit unit = HeadUnit.start();
        // The radio package is installed so "open radio" has a launcher to start; activities
        // started during start are then drained.
        installWithLauncher("com.tw.radio");
        drainStartedActivities();
        commands.clear();

        unit.core.wakeup("next track");
        unit.core.wakeup("open radio");
        unit.idle();
        assertEquals(Arrays.asList("mediaNext"), commands);
        // getNextStartedActivity removes the intent it returns, so the next call sees the
        // following start.
        assertEquals(new ComponentName("com.tw.radio", "com.tw.radio.Launcher"),
                shadowOf(app).getNextStartedActivity().getComponent());

        unit.core.wakeup("back home");
        unit.idle();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        unit.core.wakeup("open the pod bay doors");
        unit.idle();
        // The list is unchanged from the first check and the started-activity queue is empty.
        assertEquals(Arrays.asList("mediaNext"), commands);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void voiceCommandsReachTheHeadUnit() {
        HeadUnit unit = HeadUnit.start();
        commands.clear();

        // FM frequency as the core hands it over; the app pauses 1.4 s on the looper's clock
        unit.core.fmFreq(98.5f);
        // 98.5 is sent as band 0 and channel 9850, the frequency times 100.
        unit.idle();
        assertEquals(Arrays.asList("radioBand 0", "radioSetChannel 9850"), commands);

        commands.clear();
        // The AM command sends band 2 and its spoken number unchanged as the channel, here 999.
        unit.core.command("asr", "asr_am", "999");
        unit.core.command("asr", "RS_ASR_CMD_VOLUME_MUTE", "silence");
        // An empty first argument still runs the media command.
        unit.core.command("", "RS_ASR_CMD_MUSIC_NEXT", "skip this song");
        unit.core.command("asr", "RS_ASR_CMD_LIGHT_UP", "brighter screen");
        // wake-up words are registered as commands too, under their key; the words pick the action
        unit.core.command("asr", "wakeup_key_air_open_ac", "air conditioner on");
        unit.idle();
        assertEquals(Arrays.asList("radioBand 2", "radioSetChannel 999", "setVolumeMute true", "mediaNext",
                "lightUp", "airConditioningControl 27 0"), commands);
    }

    @Test
    public void callsGoToTheHeadUnitAndCallStatusBackToTheCore() throws Exception {
        HeadUnit unit = HeadUnit.start();
        commands.clear();

        // Reject and hang-up both reach the head unit as btHangUP, so four requests give four
        // commands with two alike.
        unit.core.makeCall("Alice", "5551234");
        unit.core.acceptIncoming();
        unit.core.rejectIncoming();
        unit.core.hangupCall();
        unit.idle();
        assertEquals(Arrays.asList("btCall 5551234", "btAccept", "btHangUP", "btHangUP"), commands);

        // callback() is the listener the app registered with TWCommand; status 1 with a number and
        // name must reach the core as an incoming call.
        TWCommand.getInstance().callback().onBtCallStatus(1, "5551234", "Alice");
        unit.idle();
        JSONObject incoming = new JSONObject(unit.core.last("txz.call.onIncoming").payload);
        assertEquals("Alice", incoming.getString("name"));
        assertEquals("5551234", incoming.getString("num"));

        // Cleared so the idle message found next is caused by status 0 alone.
        unit.core.received.clear();
        TWCommand.getInstance().callback().onBtCallStatus(0, "", "");
        unit.idle();
        assertNotNull(unit.core.last("txz.call.onIdle"));
    }

    @Test
    public void appListReachesTheCoreAndOpenAppStartsItAndCloseAppKillsIt() {
        // Installed before start, because the app list is sent to the core during start.
        installWithLauncher("com.example.maps");
        HeadUnit unit = HeadUnit.start();
        assertTrue(unit.core.last("txz.app.syncApp").payload.contains("\"strPackageName\":\"com.example.maps\""));
        drainStartedActivities();
        commands.clear();

        unit.core.openApp("com.example.maps");
        unit.idle();
        assertEquals("com.example.maps", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        unit.core.closeApp("com.example.maps");
        unit.idle();
        assertEquals(Arrays.asList("killProject com.example.maps"), commands);
    }

    /** Installs pkg with one launcher activity, pkg + ".Launcher". */
    private void installWithLauncher(String pkg) {
        // The package needs an activity with a MAIN and LAUNCHER filter to be found as launchable.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Launcher");
        // The activity is registered before its filter, since the filter is attached to that
        // component.
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            pm.addIntentFilterForActivity(launcher, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void drainStartedActivities() {
        // Each call removes the oldest started intent, so looping until null empties the queue and
        // later checks see only what the test started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // started during App's start
        }
    }

    /**
     * setCallTool must hand the tool a status listener before it returns; reports made through it
     * give name and number in the order the listener takes them, and the core messages must carry
     * the name under "name" and the number under "num".
     */
    @Test
    public void callToolReportsCarryTheNameAsNameAndTheNumberAsNumber() throws Exception {
        HeadUnit unit = HeadUnit.start();
        // A one-element array lets the anonymous tool store the listener, since it cannot assign a
        // captured local.
        final TxzCallManager.CallToolStatusListener[] reports = new TxzCallManager.CallToolStatusListener[1];
        TxzCallManager.getInstance().setCallTool("com.example.phone", new TxzCallManager.CallTool() {
            @Override
            public CallStatus getStatus() {
                return CallStatus.CALL_STATUS_IDLE;
            }

            @Override
            public boolean acceptIncoming() {
                return true;
            }

            @Override
            public boolean rejectIncoming() {
                return true;
            }

            @Override
            public boolean hangupCall() {
                return true;
            }

            @Override
            public boolean makeCall(String name, String number) {
                return true;
            }

            @Override
            public void setStatusListener(TxzCallManager.CallToolStatusListener listener) {
                reports[0] = listener;
            }
        });

        // onMakeCall takes the number first and the name second, so "5551234", "Alice" must appear
        // as num 5551234 and name Alice.
        reports[0].onMakeCall("5551234", "Alice");
        reports[0].onIncoming("5557654", "Bob", true, true);
        unit.idle();

        JSONObject outgoing = new JSONObject(unit.core.last("txz.call.onMakeCall").payload);
        assertEquals("Alice", outgoing.getString("name"));
        assertEquals("5551234", outgoing.getString("num"));
        JSONObject incoming = new JSONObject(unit.core.last("txz.call.onIncoming").payload);
        assertEquals("Bob", incoming.getString("name"));
        assertEquals("5557654", incoming.getString("num"));
    }

    /**
     * The package has one activity and no launcher filter; openApp must still start that activity.
     */
    @Test
    public void openAppStartsAnAppThatHasNoLauncherActivity() {
        ActivityInfo settings = new ActivityInfo();
        settings.packageName = "com.example.tool";
        settings.name = "com.example.tool.Settings";
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.tool";
        info.activities = new ActivityInfo[]{settings};
        shadowOf(app.getPackageManager()).installPackage(info);
        HeadUnit unit = HeadUnit.start();
        drainStartedActivities();

        unit.core.openApp("com.example.tool");
        unit.idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(new ComponentName("com.example.tool", "com.example.tool.Settings"), started.getComponent());
    }
}
