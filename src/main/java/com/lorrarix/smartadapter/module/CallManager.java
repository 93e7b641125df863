/*
 * Connects the voice SDK's phone features to the Bluetooth phone commands and gives it the phone
 * book. init() registers a CallTool. The tool reads call state from Params.BT_STATUS and forwards
 * each action to TWCommand. init() then filters two incoming-call resource IDs and starts contact
 * syncing. Contacts arrive in a broadcast as a compressed string. They are decompressed, cached
 * through PBUtil under "dw_contacts" and parsed into MobileContact records. At startup the cached
 * copy is pushed straight away, so the SDK has contacts before any new broadcast arrives.
 */
package com.lorrarix.smartadapter.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.tw.bt.Utils;
import com.tw.service.xt.TWCommand;
import com.lorrarix.sdk.TXZResourceManager;
import com.lorrarix.sdk.TxzCallManager;
import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.comm.DeviceStatusManager;
import com.lorrarix.smartadapter.util.PBUtil;
import com.lorrarix.smartadapter.util.Tips;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 打电话管理: 呼叫， 挂断，接听，等
 */
public class CallManager {
    private CallManager(){

    }

    private static CallManager instance = new CallManager();

    public static CallManager getInstance(){
        return instance;
    }

    public void init(){
        TxzCallManager.getInstance().setCallTool(App.get().getPackageName(), new TxzCallManager.CallTool() {
            @Override
            public CallStatus getStatus() {
                // 4: 来电响铃, 5: 通话中
                if (Params.BT_STATUS == 4)
                    return CallStatus.CALL_STATUS_RINGING;
                else if (Params.BT_STATUS == 5)
                    return CallStatus.CALL_STATUS_OFFHOOK;
                // Any other BT_STATUS value, including states not listed above, reports idle.
                return CallStatus.CALL_STATUS_IDLE;
            }

            @Override
            public boolean makeCall(String name, String num) {
                Tips.logd("calltool makeCall: " + name + "=" + num);
                TWCommand.getInstance().btCall(num);
                // Returns true once the command is sent; nothing checks whether the call was
                // actually placed.
                return true;
            }

            @Override
            public boolean hangupCall() {
                TWCommand.getInstance().btHangUP();
                return true;
            }

            @Override
            public boolean acceptIncoming() {
                Tips.logd("calltool acceptIncoming");
                TWCommand.getInstance().btAccept();
                return true;
            }

            @Override
            public boolean rejectIncoming() {
                Tips.logd("calltool rejectIncoming");
                // Rejecting an incoming call uses the same hang-up command as ending an active
                // call.
                TWCommand.getInstance().btHangUP();
                return true;
            }

            @Override
            public void setStatusListener(TxzCallManager.CallToolStatusListener listener) {
                // The listener is handed on to DeviceStatusManager rather than kept in this tool.
                DeviceStatusManager.setListener(listener);
            }
        });

        List<String> ids = new ArrayList<>();
        ids.add("RS_CALL_INCOMING_ANSWER");
        ids.add("RS_CALL_INCOMING_REJECT");
        // Passes these two incoming-call resource IDs to the SDK's filter by ID.
        TXZResourceManager.INSTANCE.filterJinShouZhiWakeupCommandById(ids);

        syncContacts();
    }

    private void syncContacts(){
        // Registered on the application context, so it receives contact updates for as long as the
        // process runs.
        App.get().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Tips.print(intent);
                String phonesStr = intent.getStringExtra("ContactsZipSyncSuccess");
                try {
                    // A missing or empty extra returns early, leaving both the cache and the SDK's
                    // contacts unchanged.
                    if (TextUtils.isEmpty(phonesStr)) {
                        return;
                    }
                    // Decompressing before storing means the cache holds plain JSON text, which
                    // syncContactsImpl can parse again at startup.
                    phonesStr = Utils.uncompressString(phonesStr);
                    PBUtil.putString("dw_contacts", phonesStr);
                    syncContactsImpl(phonesStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new IntentFilter("com.aispeech.action.CONTACTS_SYNC_SUCCESS"));

        // Replays the last stored list; the empty default means no broadcast has been received
        // yet.
        String dwContactStr = PBUtil.getString("dw_contacts", "");
        if (!TextUtils.isEmpty(dwContactStr)) {
            syncContactsImpl(dwContactStr);
        }
    }

    /**
     * Expects a JSON array of objects with "number" and an optional "name". For example,
     * [{"name":"A","number":"123"}] gives one contact named A with phones {"123"}.
     */
    private void syncContactsImpl(String info) {
        try {
            JSONArray array = new JSONArray(info);
            List<TxzCallManager.MobileContact> contactList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                TxzCallManager.MobileContact mc = new TxzCallManager.MobileContact();
                if (obj.has("name"))
                    mc.name = obj.getString("name");
                // Each entry carries one number, so a person with two numbers becomes two
                // contacts. An entry without "number" throws, and the catch sits outside the loop,
                // so the whole batch is dropped.
                mc.phones = new String[]{obj.getString("number")};
                contactList.add(mc);
            }
            // The SDK is updated only after every entry has parsed, never with a partial list.
            TxzCallManager.getInstance().syncRemoteContacts(contactList.toArray(new TxzCallManager.MobileContact[contactList.size()]));
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
