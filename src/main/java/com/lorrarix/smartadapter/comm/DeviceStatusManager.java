/*
 * Turns call and vehicle state reports into shared Params flags and into calls on the SDK
 * managers. syncStatus stores a status code in Params.BT_STATUS and maps it to callbacks on the
 * one registered call tool listener. syncAccState and syncBackcarState record ACC and reverse
 * state and then switch voice features off or on.
 */
package com.lorrarix.smartadapter.comm;

import com.lorrarix.sdk.TXZRecordWinManager;
import com.lorrarix.sdk.TxzCallManager;
import com.lorrarix.sdk.TxzWakeUpAidlManager;
import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.util.PBUtil;
import com.lorrarix.smartadapter.util.Tips;

public class DeviceStatusManager {

    /**
     * The one listener receiving call state; while it is null, syncStatus only updates
     * Params.BT_STATUS.
     */
    private static TxzCallManager.CallToolStatusListener listener = null;

    public static void setListener(TxzCallManager.CallToolStatusListener l) {
        listener = l;
    }

    /**
     * The shorter overloads pass an empty name, an empty number where none is given, and true for
     * both flags.
     */
    public static void syncStatus(int status) {
        syncStatus(status, "", "", true, true);
    }

    public static void syncStatus(int status, String callNumber) {
        syncStatus(status, "", callNumber, true, true);
    }

    /**
     * The codes are 0 disabled, 1 enabled, 2 idle, 3 outgoing call, 4 incoming call and 5
     * off-hook. Any other code is stored but triggers no callback.
     */
    public static void syncStatus(int status, String name, String callNumber, boolean canRejectFromService, boolean canAcceptFromService) {
        Tips.logd("syncStatus: status=" + status + ", name=" + name + ", number=" + callNumber
                + ", needTts=" + canRejectFromService + ", needAsr=" + canAcceptFromService);

        Params.BT_STATUS = status;
        switch (Params.BT_STATUS) {
            case 0:
                onDisable();
                break;
            case 1:
                onEnable();
                break;
            case 2:
                onIdle();
                break;
            case 3:
                onMakecall(name, callNumber);
                break;
            case 4:
                onIncoming(name, callNumber, canRejectFromService, canAcceptFromService);
                break;
            case 5:
                onOffhook();
                break;
            default:
                break;
        }
    }

    /**
     * Reports idle before disabled, and passes null as the argument to onDisabled.
     */
    private static void onDisable() {
        if (listener != null) {
            listener.onIdle();
            listener.onDisabled(null);
        }
    }

    /**
     * Makes the same two calls as onIdle, enabled then idle.
     */
    private static void onEnable() {
        if (listener != null) {
            listener.onEnabled();
            listener.onIdle();
        }
    }

    private static void onIdle() {
        if (listener != null) {
            listener.onEnabled();
            listener.onIdle();
        }
    }

    private static void onMakecall(String name, String callNumber) {
        if (listener != null) {
            // The listener takes the number first and the name second, the reverse of syncStatus.
            listener.onMakeCall(callNumber, name);
        }
    }

    private static void onIncoming(String name, String callNumber, boolean canRejectFromService, boolean canAcceptFromService) {
        if (listener != null) {
            listener.onIncoming(callNumber, name, canRejectFromService, canAcceptFromService);
        }
    }

    private static void onOffhook() {
        if (listener != null) {
            listener.onOffhook();
        }
    }

    public static void syncAccState(boolean isAccOn) {
        Tips.logd("syncAccState: isAccOn=" + isAccOn);

        // Stored inverted, so the flag is true while ACC is off.
        Params.isAccOff = !isAccOn;

        AppLogic.setVoiceEnable(isAccOn);
    }

    public static void syncBackcarState(boolean isBackcar) {
        syncBackcarState(isBackcar, false);
    }

    public static void syncBackcarState(boolean isBackcar, boolean needWakeupOnce) {
        Tips.logd("syncBackcarState: isBackcar=" + isBackcar);

        // The flag is recorded before the SDK check, so it is kept even when the rest returns
        // early.
        Params.isReversing = isBackcar;

        if (!TxzWakeUpAidlManager.getInstance().isInitedSuccess()) {
            Tips.loge("syncBackcarState: sdk has not init!");
            return;
        }
        if (isBackcar) {
            // Reversing closes the record window, the float icon and the help window, and clears
            // the main wakeup words.
            TXZRecordWinManager.INSTANCE.closeRecordWin();

            TxzWakeUpAidlManager.getInstance().closeFloatView();

            TxzWakeUpAidlManager.getInstance().enableHelpFloatWindow(false);

            TxzWakeUpAidlManager.getInstance().updateMainWakeupWords(new String[0]);
            // With needWakeupOnce, wakeup is not stopped, and only the main wakeup words stay
            // cleared.
            if (!needWakeupOnce) {
                AppLogic.stopWakeup();
            }
        } else {
            // Leaving reverse restores the float icon and the help window from their stored
            // preferences, reloads the main wakeup words, and turns voice back on.
            AppLogic.setFloatIconState();

            boolean state = PBUtil.getBoolean("SP_KEY_HELP_FLOAT_ICON_STATE", Params.DEFAULT_HELP_FLOAT_VIEW_STATE);
            TxzWakeUpAidlManager.getInstance().enableHelpFloatWindow(state);

            TxzWakeUpAidlManager.getInstance().updateMainWakeupWords(AppLogic.getMainKeywords());

            AppLogic.setVoiceEnable(true);
        }
    }

}
