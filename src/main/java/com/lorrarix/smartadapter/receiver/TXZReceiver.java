/*
 * Handles broadcasts that control voice. The RECV action reads an "action" extra to enable or
 * disable wakeup or to trigger voice, while the record show and dismiss actions wake the screen
 * and send paired mute and unmute broadcasts.
 */
package com.lorrarix.smartadapter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tw.service.xt.TWCommand;
import com.lorrarix.smartadapter.comm.AppLogic;
import com.lorrarix.smartadapter.util.Tips;

public class TXZReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Tips.print(intent);
        String action = intent.getAction();
        if ("txz.action.smartadapter.RECV".equals(action)) {
            // A missing extra, or any value other than the three checked here, is ignored.
            String dataAction = intent.getStringExtra("action");
            if ("start_wakeup".equals(dataAction)) {
                AppLogic.setVoiceEnable(true);
            } else if ("stop_wakeup".equals(dataAction)) {
                AppLogic.setVoiceEnable(false);
            }else if ("open_voice".equals(dataAction)){
                AppLogic.triggerVoice();
            }
        } else if ("com.lorrarix.txz.record.show".equals(action)) {// 进入录音
            TWCommand.getInstance().openScreen();
            // 屏蔽其他语音的唤醒
            AppLogic.sendBroadcast("com.unisound.unicar.action.mute");
        } else if ("com.lorrarix.txz.record.dismiss".equals(action)) {// 离开录音
            AppLogic.sendBroadcast("com.unisound.unicar.action.unmute");
        }
    }
}
