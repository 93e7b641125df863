/*
 * Turns recognized voice commands into actions on the head unit, such as starting or killing apps,
 * media and radio control, Bluetooth call keys, volume, screen and brightness. init() registers FM
 * and AM frequency ranges with the SDK, then installs two callbacks. The ASR tool sends each
 * result through onAsrImpl, through onWakeupImpl with toasts off, and through WakeupImpl.onWakeup,
 * and it also handles the radio tuning types itself. The wake-up tool calls only onWakeupImpl,
 * with toasts allowed. Most cases are keyed by "RS_ASR_" or "RS_WAKEUP_" type prefixes, so a type
 * usually triggers one of the two switches. Shared state comes from Params: the configured music
 * and navigation packages, the reversing flag and the toast and file-log switches.
 */
package com.lorrarix.smartadapter.module;

import android.os.SystemClock;

import com.tw.service.xt.TWCommand;
import com.lorrarix.sdk.TxzAsrManager;
import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.comm.AppLogic;
import com.lorrarix.smartadapter.util.Tips;
import com.lorrarix.smartadapter.wakeup.WakeupImpl;

/**
 * 指令管理: 接管语音指令
 */
public class CommandManager {
    private CommandManager(){

    }

    private static CommandManager instance = new CommandManager();

    public static CommandManager getInstance(){
        return instance;
    }

    public void init(){
        // Frequencies spoken in the 87.5–108.0 range come back tagged "asr_fm", and the "asr_fm"
        // branch below parses the command text as a decimal frequency.
        TxzAsrManager.getInstance().regCommandForFM(87.5f, 108.0f, "asr_fm");
        // The AM range 522–1620 is tagged "asr_am", and its command text is parsed as a whole
        // number.
        TxzAsrManager.getInstance().regCommandForAM(522, 1620, "asr_am");
        TxzAsrManager.getInstance().setAsrCmdTool(new TxzAsrManager.CmdTool() {
            @Override
            public boolean onCommand(String type, String command) {
                Tips.logd("setAsrCmdTool: " + type + "=" + command);
                // All three handlers run for every result. onAsrImpl ignores wake-up types, and
                // onWakeupImpl ignores ASR types apart from logging. Because showToast is false,
                // ASR results never show a toast.
                onAsrImpl(type, command);//asr
                onWakeupImpl(type, command, false);//wakeup
                WakeupImpl.onWakeup(command);
                // The radio branches run after the shared handlers and skip the reversing check
                // that applies only inside onWakeupImpl.
                if ("asr_fm".equals(type)) {
                    AppLogic.startApp("com.tw.radio");
                    // Sleeps on the callback's thread for 1 s after launching the radio app, and
                    // 0.4 s more after the band switch, before the channel is set.
                    SystemClock.sleep(1000);
                    float channel = Float.parseFloat(command);
                    // Band 0 is used for FM here, while the AM branch selects band 2.
                    TWCommand.getInstance().radioBand(0);
                    SystemClock.sleep(400);
                    // The channel is sent in hundredths of a MHz, so "98.5" becomes 9850. Text
                    // that is not a number throws NumberFormatException out of onCommand.
                    TWCommand.getInstance().radioSetChannel((int)(channel * 100));
                } else if ("asr_am".equals(type)) {
                    AppLogic.startApp("com.tw.radio");
                    SystemClock.sleep(1000);
                    TWCommand.getInstance().radioBand(2);
                    SystemClock.sleep(400);
                    // The AM command is used as given, so "999" sets channel 999.
                    TWCommand.getInstance().radioSetChannel(Integer.parseInt(command));
                } else if ("asr_cmd_open_playstore".equals(type)) {
                    AppLogic.startApp("com.android.vending");
                } else if ("asr_cmd_close_playstore".equals(type)) {
                    TWCommand.getInstance().killProject("com.android.vending");
                }
                // Every type, handled or not, is reported as consumed.
                return true;
            }
        });
        // Wake-up results skip onAsrImpl and WakeupImpl.onWakeup, and may show a toast when
        // Params.TOAST_ENABLE is set.
        TxzAsrManager.getInstance().setWakeupTool(new TxzAsrManager.CmdTool() {
            @Override
            public boolean onCommand(String type, String command) {
                Tips.logd("setWakeupTool: " + type + "=" + command);
                onWakeupImpl(type, command, true);//wakeup
                return true;
            }
        });
    }

    /**
     * Types that match no case do nothing. The two CarPlay cases are matched but do nothing
     * either. Unlike onWakeupImpl, this method has no reversing check.
     */
    private void onAsrImpl(String type, String command){
        switch (type){
            case "RS_ASR_CMD_MUSIC_PLAY":
                AppLogic.startApp("com.tw.music");
                break;
            case "RS_ASR_CMD_MUSIC_CLOSE":
                TWCommand.getInstance().killProject("com.tw.music");
                break;
            case "RS_ASR_CMD_MUSIC_ONLINE_PLAY":
                // The online music and navigation targets come from Params rather than fixed
                // package names.
                AppLogic.startApp(Params.MUSIC_TOOL);
                break;
            case "RS_ASR_CMD_MUSIC_ONLINE_CLOSE":
                TWCommand.getInstance().killProject(Params.MUSIC_TOOL);
                break;
            case "RS_ASR_CMD_MUSIC_PREVIOUS":
                TWCommand.getInstance().mediaPre();
                break;
            case "RS_ASR_CMD_MUSIC_NEXT":
                TWCommand.getInstance().mediaNext();
                break;
            case "RS_ASR_CMD_MUSIC_CONTINUE":
                TWCommand.getInstance().mediaPlay();
                break;
            case "RS_ASR_CMD_MUSIC_PAUSE":
                TWCommand.getInstance().mediaPause();
                break;
            case "RS_ASR_CMD_NAV_OPEN":
                AppLogic.startApp(Params.NAV_TOOL);
                break;
            case "RS_ASR_CMD_NAV_CLOSE":
                TWCommand.getInstance().killProject(Params.NAV_TOOL);
                break;
            case "RS_ASR_CMD_CMD_BACK_HOME":
                AppLogic.home();
                break;
            case "RS_ASR_CMD_VIDEO_PLAY":
                AppLogic.startApp("com.tw.video");
                break;
            case "RS_ASR_CMD_VIDEO_CLOSE":
                TWCommand.getInstance().killProject("com.tw.video");
                break;
            case "RS_ASR_CMD_RADIO_OPEN":
                AppLogic.startApp("com.tw.radio");
                break;
            case "RS_ASR_CMD_RADIO_CLOSE":
                TWCommand.getInstance().killProject("com.tw.radio");
                break;
            // Seeking goes through WakeupImpl key helpers, but next and previous station below
            // call TWCommand directly, whereas the wake-up path uses WakeupImpl for them.
            case "RS_ASR_CMD_RADIO_SEARCH_BACK":
                WakeupImpl.wakeup_key_search_back();
                break;
            case "RS_ASR_CMD_RADIO_SEARCH_FORWARD":
                WakeupImpl.wakeup_key_search_forward();
                break;
            case "RS_ASR_CMD_RADIO_NEXT":
                TWCommand.getInstance().radioNext();
                break;
            case "RS_ASR_CMD_RADIO_PREVIOUS":
                TWCommand.getInstance().radioPre();
                break;
            case "RS_ASR_CMD_APP_OPEN_YOUTUBE":
                AppLogic.startApp(Params.APP_PKG_YOUTUBE);
                break;
            case "RS_ASR_CMD_APP_CLOSE_YOUTUBE":
                TWCommand.getInstance().killProject(Params.APP_PKG_YOUTUBE);
                break;
            case "RS_ASR_CMD_APP_OPEN_BLUETOOTH":
                AppLogic.startApp("com.tw.bt");
                break;
            case "RS_ASR_CMD_APP_CLOSE_BLUETOOTH":
                TWCommand.getInstance().killProject("com.tw.bt");
                break;
            case "RS_ASR_CMD_APP_OPEN_SETTINGS":
                // Settings is started with an explicit activity name, while the other apps are
                // started by package only.
                AppLogic.startApp("com.android.settings", "com.android.settings.Settings");
                break;
            case "RS_ASR_CMD_APP_CLOSE_SETTINGS":
                TWCommand.getInstance().killProject("com.android.settings");
                break;
            case "RS_ASR_CMD_APP_OPEN_WIFI":
                AppLogic.setWifiEnabled(true);
                break;
            case "RS_ASR_CMD_APP_CLOSE_WIFI":
                AppLogic.setWifiEnabled(false);
                break;
            case "RS_ASR_CMD_APP_OPEN_CARPLAY":
                break;
            case "RS_ASR_CMD_APP_CLOSE_CARPLAY":
                break;
            case "RS_ASR_CMD_CALL_ANSWER":
                TWCommand.getInstance().btAccept();
                break;
            case "RS_ASR_CMD_CALL_REJECT":
                TWCommand.getInstance().btHangUP();
                break;
            case "RS_ASR_CMD_VOLUME_MUTE":
                TWCommand.getInstance().setVolumeMute(true);
                break;
            case "RS_ASR_CMD_VOLUME_UNMUTE":
                TWCommand.getInstance().setVolumeMute(false);
                break;
            case "RS_ASR_CMD_VOLUME_UP":
                WakeupImpl.wakeup_key_volume_up();
                break;
            case "RS_ASR_CMD_VOLUME_DOWN":
                WakeupImpl.wakeup_key_volume_down();
                break;
            case "RS_ASR_CMD_SCREEN_OPEN":
                TWCommand.getInstance().openScreen();
                break;
            case "RS_ASR_CMD_SCREEN_CLOSE":
                TWCommand.getInstance().closeScreen();
                break;
            case "RS_ASR_CMD_LIGHT_MIN":
                TWCommand.getInstance().lightMin();
                break;
            case "RS_ASR_CMD_LIGHT_MAX":
                TWCommand.getInstance().lightMax();
                break;
            case "RS_ASR_CMD_LIGHT_UP":
                TWCommand.getInstance().lightUp();
                break;
            case "RS_ASR_CMD_LIGHT_DOWN":
                TWCommand.getInstance().lightDown();
                break;
            case "RS_ASR_CMD_HELP_OPEN":
                AppLogic.openVoiceHelp();
                break;
        }
    }

    /**
     * Logs the command to file, when enabled, before the reversing check, so commands refused
     * while reversing are still logged.
     */
    private void onWakeupImpl(String type, String command, boolean showToast){
        if(Params.CMD_SAVE_TO_FILE)
            Tips.writeCommandToFile(command);
        // While reversing, every wake-up command is refused and no toast is shown.
        if(Params.isReversing) {
            Tips.logd("倒车状态，不执行!");
			return;
        }
        switch (type) {
            case "RS_WAKEUP_CMD_HELP_OPEN":
                AppLogic.openVoiceHelp();
                break;
            case "RS_WAKEUP_CMD_MUSIC_PLAY":
                AppLogic.startApp("com.tw.music");
                break;
            case "RS_WAKEUP_CMD_ONLINE_MUSIC_PLAY":
                // For apps that may not be installed, the start or kill is still attempted, but
                // the toast is suppressed so the spoken command is not confirmed.
                if(!AppLogic.isAppInstalled(Params.MUSIC_TOOL))
                    showToast = false;
                AppLogic.startApp(Params.MUSIC_TOOL);
                break;
            case "RS_WAKEUP_CMD_ONLINE_MUSIC_CLOSE":
                if(!AppLogic.isAppInstalled(Params.MUSIC_TOOL))
                    showToast = false;
                TWCommand.getInstance().killProject(Params.MUSIC_TOOL);
                break;
            case "RS_WAKEUP_CMD_MUSIC_CLOSE":
                TWCommand.getInstance().killProject("com.tw.music");
                break;
            case "RS_WAKEUP_CMD_MUSIC_PREVIOUS":
                TWCommand.getInstance().mediaPre();
                break;
            case "RS_WAKEUP_CMD_MUSIC_NEXT":
                TWCommand.getInstance().mediaNext();
                break;
            case "RS_WAKEUP_CMD_MUSIC_CONTINUE":
                TWCommand.getInstance().mediaPlay();
                break;
            case "RS_WAKEUP_CMD_MUSIC_PAUSE":
                TWCommand.getInstance().mediaPause();
                break;
            case "RS_WAKEUP_CMD_NAVIGATION_OPEN":
                if(!AppLogic.isAppInstalled(Params.NAV_TOOL))
                    showToast = false;
                AppLogic.startApp(Params.NAV_TOOL);
                break;
            case "RS_WAKEUP_CMD_NAVIGATION_CLOSE":
                if(!AppLogic.isAppInstalled(Params.NAV_TOOL))
                    showToast = false;
                TWCommand.getInstance().killProject(Params.NAV_TOOL);
                break;
            case "RS_WAKEUP_CMD_CMD_BACK_HOME":
                AppLogic.home();
                break;
            case "RS_WAKEUP_CMD_VIDEO_PLAY":
                AppLogic.startApp("com.tw.video");
                break;
            case "RS_WAKEUP_CMD_VIDEO_CLOSE":
                TWCommand.getInstance().killProject("com.tw.video");
                break;
            case "RS_WAKEUP_CMD_RADIO_OPEN":
                AppLogic.startApp("com.tw.radio");
                break;
            case "RS_WAKEUP_CMD_RADIO_CLOSE":
                TWCommand.getInstance().killProject("com.tw.radio");
                break;
            case "RS_WAKEUP_CMD_RADIO_SEARCH_FORWARD":
                WakeupImpl.wakeup_key_search_forward();
                break;
            case "RS_WAKEUP_CMD_RADIO_SEARCH_BACK":
                WakeupImpl.wakeup_key_search_back();
                break;
            case "RS_WAKEUP_CMD_RADIO_PREVIOUS":
                WakeupImpl.wakeup_key_previous_channel();
                break;
            case "RS_WAKEUP_CMD_RADIO_NEXT":
                WakeupImpl.wakeup_key_next_channel();
                break;
            case "RS_WAKEUP_CMD_APP_OPEN_YOUTUBE":
                AppLogic.startApp(Params.APP_PKG_YOUTUBE);
                break;
            case "RS_WAKEUP_CMD_APP_CLOSE_YOUTUBE":
                TWCommand.getInstance().killProject(Params.APP_PKG_YOUTUBE);
                break;
            case "RS_WAKEUP_CMD_APP_OPEN_BLUETOOTH":
                AppLogic.startApp("com.tw.bt");
                break;
            case "RS_WAKEUP_CMD_APP_CLOSE_BLUETOOTH":
                TWCommand.getInstance().killProject("com.tw.bt");
                break;
            case "RS_WAKEUP_CMD_APP_OPEN_SETTINGS":
                AppLogic.startApp("com.android.settings", "com.android.settings.Settings");
                break;
            case "RS_WAKEUP_CMD_APP_CLOSE_SETTINGS":
                TWCommand.getInstance().killProject("com.android.settings");
                break;
            case "RS_WAKEUP_CMD_APP_OPEN_WIFI":
                AppLogic.setWifiEnabled(true);
                break;
            case "RS_WAKEUP_CMD_APP_CLOSE_WIFI":
                AppLogic.setWifiEnabled(false);
                break;
            case "RS_WAKEUP_CMD_VOLUME_MUTE":
                TWCommand.getInstance().setVolumeMute(true);
                break;
            case "RS_WAKEUP_CMD_VOLUME_UNMUTE":
                TWCommand.getInstance().setVolumeMute(false);
                break;
            case "RS_WAKEUP_CMD_SCREEN_OPEN":
                TWCommand.getInstance().openScreen();
                break;
            case "RS_WAKEUP_CMD_SCREEN_CLOSE":
                TWCommand.getInstance().closeScreen();
                break;
            case "RS_WAKEUP_CMD_VOLUME_UP":
                WakeupImpl.wakeup_key_volume_up();
                break;
            case "RS_WAKEUP_CMD_VOLUME_DOWN":
                WakeupImpl.wakeup_key_volume_down();
                break;
            case "RS_WAKEUP_CMD_APP_OPEN_WAZE":
                if(!AppLogic.isAppInstalled("com.waze"))
                    showToast = false;
                AppLogic.startApp("com.waze");
                break;
            case "RS_WAKEUP_CMD_APP_CLOSE_WAZE":
                if(!AppLogic.isAppInstalled("com.waze"))
                    showToast = false;
                TWCommand.getInstance().killProject("com.waze");
                break;
            case "RS_WAKEUP_CMD_APP_OPEN_SPOTIFY":
                if(!AppLogic.isAppInstalled("com.spotify.music"))
                    showToast = false;
                AppLogic.startApp("com.spotify.music");
                break;
            case "RS_WAKEUP_CMD_APP_CLOSE_SPOTIFY":
                if(!AppLogic.isAppInstalled("com.spotify.music"))
                    showToast = false;
                TWCommand.getInstance().killProject("com.spotify.music");
                break;
            case "RS_WAKEUP_CMD_APP_OPEN_GOOGLE_MAP":
                if (!AppLogic.isAppInstalled("com.google.android.apps.maps"))
                    showToast = false;
                AppLogic.startApp("com.google.android.apps.maps");
                break;
            case "RS_WAKEUP_CMD_APP_CLOSE_GOOGLE_MAP":
                if(!AppLogic.isAppInstalled("com.google.android.apps.maps"))
                    showToast = false;
                TWCommand.getInstance().killProject("com.google.android.apps.maps");
                break;
			// The same pattern of launch or kill, with the toast suppressed when the package is
			// missing, applies to each third-party navigation app here.
			case "RS_WAKEUP_CMD_APP_OPEN_IGO":
                if(!AppLogic.isAppInstalled("com.nng.igo.primong.igoworld"))
                    showToast = false;
                AppLogic.startApp("com.nng.igo.primong.igoworld");
                break;
            case "RS_WAKEUP_CMD_APP_CLOSE_IGO":
                if(!AppLogic.isAppInstalled("com.nng.igo.primong.igoworld"))
                    showToast = false;
                TWCommand.getInstance().killProject("com.nng.igo.primong.igoworld");
                break;
            case "RS_WAKEUP_CMD_APP_OPEN_SYGIC":
                if(!AppLogic.isAppInstalled("com.sygic.aura"))
                    showToast = false;
                AppLogic.startApp("com.sygic.aura");
                break;
            case "RS_WAKEUP_CMD_APP_CLOSE_SYGIC":
                if(!AppLogic.isAppInstalled("com.sygic.aura"))
                    showToast = false;
                TWCommand.getInstance().killProject("com.sygic.aura");
                break;
        }
        // A toast needs both the global switch and the per-call flag. Wake-up types that match no
        // case still show their command text.
        if(Params.TOAST_ENABLE && showToast)
            Tips.toast(command);
    }
}
