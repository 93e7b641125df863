/*
 * Each test starts the app through HeadUnit.start(), which binds the voice core double reachable
 * as unit.core. It then drives either the app's SDK managers or the core's events, and checks what
 * the core received, what TWCommand recorded or what the app showed. unit.idle() follows every
 * step that posts work, so queued handler messages run before the assertions read their results.
 * The tests share process-wide singletons and static fields (TxzTtsManager, TWCommand, Params,
 * MoreInfo), so a test clears the field it asserts on before acting.
 */
package com.lorrarix.smartadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lorrarix.sdk.TxzTtsManager;
import com.lorrarix.sdk.TxzUiConfigManager;
import com.lorrarix.sdk.TxzWakeUpAidlManager;
import com.lorrarix.smartadapter.comm.AppLogic;
import com.lorrarix.smartadapter.comm.AppLogicImpl;
import com.lorrarix.smartadapter.util.MoreInfo;
import com.lorrarix.txz.VoiceCoreStandIn;
import com.lorrarix.util.TtsUtil;
import com.tw.service.xt.TWCommand;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 1 (start and voice-core handshake), 2 (wake-up word), 17 (speech output) and the licence
 * answer, through the app's own start with the voice core stand-in bound.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCoreTest {

    @Test
    public void startHandshakeInitialisesAndRegistersTheModules() throws Exception {
        // Clearing the static version first makes the last assertion prove that this start filled
        // it, not a value left from earlier in the run.
        Params.CORE_BUILD_VERSION = "";
        HeadUnit unit = HeadUnit.start();

        // last(command) gives the latest message the core received under that command name; the
        // init message must carry the app's package both as its key and inside its JSON payload.
        VoiceCoreStandIn.Received init = unit.core.last("txz.sdk.init.oversea");
        assertEquals("com.lorrarix.smartadapter", init.appKey);
        assertEquals("com.lorrarix.smartadapter", new JSONObject(init.payload).getString("mPackageName"));
        assertTrue(TxzWakeUpAidlManager.getInstance().isInitedSuccess());
        // Every one of these registrations must have reached the core during start; the command
        // name is passed as the failure message, so a failure names the missing one.
        for (String command : new String[]{"txz.cmd.setAsrCmdTool", "txz.call.setTool", "txz.app.setTool",
                "txz.music.setTool", "txz.status.setAudioFocusTool", "txz.fm.setdistance", "txz.sdk.start"}) {
            assertNotNull(command, unit.core.last(command));
        }
        // sent by InitManager.onInitSuccess only
        assertEquals("com.tw.music", unit.core.last("txz.music.setLocalMusicPlayer").payload);
        // The stored build version is the core's SVN and PACK_TIME values joined by a dash.
        assertEquals(VoiceCoreStandIn.SVN + "-" + VoiceCoreStandIn.PACK_TIME, Params.CORE_BUILD_VERSION);
    }

    @Test
    public void wakeupWordRunsItsHeadUnitAction() {
        HeadUnit unit = HeadUnit.start();
        // The keyword list sent at start is checked first, so a failure here points at
        // registration rather than at the dispatch tested below.
        assertTrue(unit.core.last("txz.wakeup.updateKws").payload.contains("close music"));

        // TWCommand's list collects head-unit calls for the whole run, so it is emptied to leave
        // only what this wake-up causes.
        TWCommand.getInstance().commands.clear();
        unit.core.wakeup("close music");
        unit.idle();

        assertEquals(Arrays.asList("killProject com.tw.music"), TWCommand.getInstance().commands);
        assertEquals("close music", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Two speeches are queued with separate recorders, but the core plays only the first task, so
     * events must be routed by task id and never reach the second callback.
     */
    @Test
    public void speechEventsReachTheCallbackOfTheirTask() {
        HeadUnit unit = HeadUnit.start();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();

        TxzTtsManager.getInstance().speakText("one", recorder(first));
        unit.idle();
        // Taken before the second request, which replaces the core's latest task id.
        int firstRemoteId = unit.core.lastTtsTaskId();
        TxzTtsManager.getInstance().speakText("two", recorder(second));
        unit.idle();
        // The core gets the text as a JSON string, quotes included.
        assertEquals("\"two\"", unit.core.last("txz.tts.speakText").payload);

        unit.core.speak(firstRemoteId);
        unit.idle();

        assertEquals(Arrays.asList("begin", "success", "end"), first);
        assertTrue(second.isEmpty());
    }

    /**
     * cancelSpeak takes the id that speakText returned; the cancel sent to the core must name the
     * core's task id for that speech, and the local callback receives only onEnd.
     */
    @Test
    public void cancelNamesTheCoresTaskOfTheSpeech() {
        HeadUnit unit = HeadUnit.start();
        List<String> events = new ArrayList<>();

        int id = TxzTtsManager.getInstance().speakText("one", recorder(events));
        unit.idle();
        TxzTtsManager.getInstance().cancelSpeak(id);
        unit.idle();

        assertEquals(String.valueOf(unit.core.lastTtsTaskId()), unit.core.last("txz.tts.cancel").payload);
        assertEquals(Arrays.asList("end"), events);
    }

    @Test
    public void activateInfoIsAnsweredNotActivated() {
        HeadUnit unit = HeadUnit.start();
        // The answer to the licence request lands in MoreInfo.msg, so it is cleared first to make
        // the assertion see only this reply.
        MoreInfo.msg = null;

        App.get().requestActivateInfo();
        unit.idle();

        assertEquals("not activated", MoreInfo.msg);
        assertFalse(Params.isActive);
        assertEquals(0, Params.EDITION_TYPE);
    }

    /**
     * Builds a callback that appends the name of each call to events in call order, letting tests
     * compare the whole sequence with one list.
     */
    private static TtsUtil.ITtsCallback recorder(final List<String> events) {
        return new TtsUtil.ITtsCallback() {
            @Override
            public void onBegin() {
                events.add("begin");
            }

            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onEnd() {
                events.add("end");
            }
        };
    }

    /**
     * Three speeches are sent, the third with no runnable; the core ends them as third, first,
     * second, so each runnable must fire at the end of its own task, giving the order one, two,
     * and the null runnable nothing.
     */
    @Test
    public void speakWithRunnableRunsEachCallbackAtItsEnd() throws Exception {
        HeadUnit unit = HeadUnit.start();
        List<String> ran = new ArrayList<>();

        // all in the same millisecond: the clock stands still until the looper runs
        TxzTtsManager.getInstance().speakText("one", false, false, false, () -> ran.add("one"));
        TxzTtsManager.getInstance().speakText("two", false, false, false, () -> ran.add("two"));
        TxzTtsManager.getInstance().speakText("three", false, false, false, null);
        unit.idle();
        List<Integer> taskIds = new ArrayList<>();
        // Collects task ids in send order, so index 0 is "one", 1 is "two" and 2 is "three".
        for (VoiceCoreStandIn.Received r : unit.core.received) {
            if (r.command.equals("txz.tts.speakText2021")) {
                // Gson writes the JSONObject with its fields under nameValuePairs
                taskIds.add(new JSONObject(r.payload).getJSONObject("nameValuePairs").getInt("taskId"));
            }
        }
        unit.core.speak2021End(taskIds.get(2));
        unit.core.speak2021End(taskIds.get(0));
        unit.core.speak2021End(taskIds.get(1));
        unit.idle();

        assertEquals(Arrays.asList("one", "two"), ran);
    }

    /**
     * Settings are kept per page type, with null as the default, and the reconnect must replay
     * each one in the order it was set.
     */
    @Test
    public void pageSettingsAreRestoredOnReconnect() {
        HeadUnit unit = HeadUnit.start();
        TxzUiConfigManager.getInstance().setPagingBenchmarkCount(null, 4);
        TxzUiConfigManager.getInstance().setPagingBenchmarkCount(TxzUiConfigManager.PageType.PAGE_TYPE_POI_LIST, 6);
        TxzUiConfigManager.getInstance().setSelectDelay(null, 300);
        TxzUiConfigManager.getInstance().setSelectDelay(TxzUiConfigManager.PageType.PAGE_TYPE_CALL_LIST, 500);
        unit.idle();
        // Cleared so that only the messages sent by the reconnect are compared.
        unit.core.received.clear();

        TxzUiConfigManager.getInstance().onReconnect();
        unit.idle();

        List<String> sent = new ArrayList<>();
        for (VoiceCoreStandIn.Received r : unit.core.received) {
            // Keeps the part of the command after its last dot, followed by a space and the
            // payload.
            sent.add(r.command.substring(r.command.lastIndexOf('.') + 1) + " " + r.payload);
        }
        // A null page type is sent as an empty page name; counts come before delays, and in each
        // group the default comes before the named page.
        assertEquals(Arrays.asList("setDisplayCount2 {\"page\":\"\",\"count\":4}",
                "setDisplayCount2 {\"page\":\"PAGE_TYPE_POI_LIST\",\"count\":6}",
                "setDisplayDelay {\"page\":\"\",\"delay\":300}",
                "setDisplayDelay {\"page\":\"PAGE_TYPE_CALL_LIST\",\"delay\":500}"), sent);
    }

    /**
     * The private static folder path is swapped by reflection for a path inside a regular file,
     * and setFloatIconPath must finish on its own thread within ten seconds.
     */
    @Test
    public void floatIconCopyEndsWhenItsFolderCantBeWritten() throws Exception {
        HeadUnit.start();
        // a plain file where the icons' folder should be: no copy can succeed
        File notAFolder = File.createTempFile("floatview", "");
        Field folder = AppLogicImpl.class.getDeclaredField("floatViewPath");
        folder.setAccessible(true);
        Object saved = folder.get(null);
        // With the trailing slash the path names a folder inside a plain file, which cannot exist.
        folder.set(null, notAFolder.getPath() + "/");
        Thread copy = new Thread(AppLogic::setFloatIconPath);
        try {
            copy.start();
            // The timed join returns after ten seconds even if the copy still runs, so the test
            // cannot hang; isAlive below decides the result.
            copy.join(10_000);
        } finally {
            // a copy loop still running then finds the real folder complete and ends
            folder.set(null, saved);
            notAFolder.delete();
        }
        assertFalse(copy.isAlive());
    }
}
