/*
 * Bridges system status reported through TWCommand into the app's voice and device state. init
 * first registers an audio focus handler with TxzStatusManager for this package, then connects to
 * TWCommand. A status callback is registered only after a successful connection, and the Bluetooth
 * connection status is queried right after that. Reverse, sleep and Bluetooth call or connection
 * reports become DeviceStatusManager syncs, call and connection reports also switch voice on or
 * off through AppLogic, and volume reports are only logged.
 */
package com.lorrarix.smartadapter.module;

import android.os.Bundle;

import com.tw.service.xt.TWCommand;
import com.lorrarix.sdk.TxzStatusManager;
import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.comm.AppLogic;
import com.lorrarix.smartadapter.comm.DeviceStatusManager;
import com.lorrarix.smartadapter.util.Tips;

public class StatusManager {
    /**
     * Created eagerly at class load; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static StatusManager instance = new StatusManager();

    private StatusManager() {
    }

    public static StatusManager getInstance() {
        return instance;
    }

    public void init() {
        // 登记 audiofocus 逻辑, 请求和释放都直接视为成功
        TxzStatusManager.getInstance().setAudioFocusLogic(App.get().getPackageName(), new TxzStatusManager.AudioFocusTool() {
            @Override
            public boolean requestAudioFocus() {
                return true;
            }

            @Override
            public boolean releaseAudioFocus() {
                return true;
            }
        });
        // 获取系统状态
        TWCommand.getInstance().init(App.get().getApplicationContext(), new TWCommand.OnInitListener() {
            @Override
            public void onComplete(boolean isSuc) {
                Tips.logd("connect to tw service: " + isSuc);
                // On a failed connection any registered callback is removed and nothing else runs,
                // so no status reports are mapped.
                if (!isSuc) {
                    TWCommand.getInstance().unRegisterTWCommandCallback();
                    return;
                }
                TWCommand.getInstance().registerTWCommandCallback(new TWCommand.OnCommandCallback() {
                    @Override
                    public void onSystemVolume(int volume) {
                        Tips.logd("StatusManager onSystemVolume " + volume);
                    }

                    @Override
                    public void onVolumeStatus(int status) {
                        Tips.logd("StatusManager onVolumeStatus " + status);
                    }

                    @Override
                    public void onBtPhoneStatus(int status) {
                        Tips.logd("StatusManager onBtPhoneStatus " + status);
                    }

                    @Override
                    public void onReverseStatus(int status) {
                        Tips.logd("StatusManager onReverseStatus " + status);
                        // Any non-zero status counts as true, e.g. 1 gives syncBackcarState(true,
                        // true) and 0 gives false.
                        DeviceStatusManager.syncBackcarState(status != 0, true);
                    }

                    @Override
                    public void onSleepStatus(int status) {
                        Tips.logd("StatusManager onSleepStatus " + status);
                        // Inverted mapping: status 0 gives syncAccState(true), any other value
                        // gives false.
                        DeviceStatusManager.syncAccState(status == 0);
                    }

                    @Override
                    public void onBtCallStatus(int status, String callNum, String callName) {
                        Tips.logd("StatusManager onBtCallStatus " + status + ", " + callNum + "=" + callName);
                        // Status 0 turns voice back on, while 1, 2, 3 and 4 turn it off with their
                        // own sync code, and 1 also passes the caller name and number. Any other
                        // status matches no case, so neither voice nor device status changes.
                        switch (status) {
                            case 0:
                                AppLogic.setVoiceEnable(true);
                                DeviceStatusManager.syncStatus(2);
                                break;
                            case 1:
                                AppLogic.setVoiceEnable(false);
                                DeviceStatusManager.syncStatus(4, callName, callNum, false, false);
                                break;
                            case 2:
                                AppLogic.setVoiceEnable(false);
                                DeviceStatusManager.syncStatus(5);
                                break;
                            case 3:
                            case 4:
                                AppLogic.setVoiceEnable(false);
                                DeviceStatusManager.syncStatus(3);
                                break;
                        }

                    }

                    @Override
                    public void onBtConnectedStatus(int status) {
                        Tips.logd("StatusManager onBtConnectedStatus " + status);
                        AppLogic.setVoiceEnable(true);
                        // Voice is enabled on every report; status 0 or 1 syncs 0 and anything
                        // from 2 up syncs 1, e.g. 3 gives syncStatus(1).
                        DeviceStatusManager.syncStatus(status < 2 ? 0 : 1);
                    }

                    @Override
                    public void onExtendedInterface(Bundle bundle) {

                    }
                });
                // Queried once registration is done, so a reply that reaches the callback has a
                // listener in place.
                TWCommand.getInstance().btGetConnectedStatus();
            }
        });
    }
}
