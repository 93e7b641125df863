/*
 * Each test starts a HeadUnit and sends broadcasts through the application, as another app would.
 * It then runs the main looper and checks what reached unit.core, which activity was started, or
 * which head-unit commands and broadcasts the app produced. The core's and TWCommand's lists are
 * cleared first where a test compares whole lists, so start-up traffic is not counted.
 */
package com.lorrarix.smartadapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorrarix.smartadapter.ui.MainActivity;
import com.lorrarix.txz.VoiceCoreStandIn;
import com.tw.service.xt.TWCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 16: broadcast control through TXZReceiver (declared in the manifest) and App's runtime
 * receiver, as the voice core and other apps send them.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastControlTest {
    /**
     * On this action, the command is carried in the "action" extra, e.g. "stop_wakeup" or
     * "open_voice".
     */
    private static final String RECV = "txz.action.smartadapter.RECV";

    @Test
    public void stopAndStartWakeupReachTheCore() {
        HeadUnit unit = HeadUnit.start();
        // Start-up already sent commands to the core; clearing them leaves only what these two
        // broadcasts cause.
        unit.core.received.clear();

        send(new Intent(RECV).putExtra("action", "stop_wakeup"));
        unit.idle();
        send(new Intent(RECV).putExtra("action", "start_wakeup"));
        unit.idle();

        // Only the wake-up related commands are kept, so other traffic from the broadcasts does
        // not break the list comparison.
        List<String> wakeup = new ArrayList<>();
        for (VoiceCoreStandIn.Received r : unit.core.received) {
            if (r.command.equals("txz.sdk.start") || r.command.equals("txz.sdk.stop")
                    || r.command.equals("txz.sdk.enableWakeupBackground")) {
                wakeup.add(r.command + " " + r.payload);
            }
        }
        // A null payload prints as "null" through the string concatenation above. The expected
        // order is stop, then background wake-up off, then start, then background wake-up on.
        assertEquals(Arrays.asList("txz.sdk.stop null", "txz.sdk.enableWakeupBackground false",
                "txz.sdk.start null", "txz.sdk.enableWakeupBackground true"), wakeup);
    }

    @Test
    public void openVoiceAndRecordButtonOpenTheMainScreenWhileNotActivated() {
        HeadUnit unit = HeadUnit.start();
        Application app = RuntimeEnvironment.getApplication();

        send(new Intent(RECV).putExtra("action", "open_voice"));
        unit.idle();
        // getNextStartedActivity removes the intent it returns, so the second check below only
        // sees an activity started by the record-button broadcast.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        send(new Intent("com.lorrarix.smartadapter.action.triggerRecordButton"));
        unit.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordShowOpensTheScreenAndMutesOtherVoiceAppsUntilDismiss() {
        HeadUnit unit = HeadUnit.start();
        Application app = RuntimeEnvironment.getApplication();
        TWCommand.getInstance().commands.clear();

        send(new Intent("com.lorrarix.txz.record.show"));
        unit.idle();
        // The whole list is compared, so exactly one head-unit command, openScreen, is expected.
        assertEquals(Arrays.asList("openScreen"), TWCommand.getInstance().commands);
        // The mute broadcast must be the last one the app sent after record.show; the unmute check
        // below relies on the same position.
        assertEquals("com.unisound.unicar.action.mute", lastAction(app));

        send(new Intent("com.lorrarix.txz.record.dismiss"));
        unit.idle();
        assertEquals("com.unisound.unicar.action.unmute", lastAction(app));
    }

    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    private static String lastAction(Application app) {
        // Throws if nothing has been broadcast yet, which fails the test.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }
}
