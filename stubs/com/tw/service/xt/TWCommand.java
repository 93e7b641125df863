/*
 * Stand-in for the head unit's vendor service client (com.tw.service.xt.TWCommand), a device that
 * can't be had here. It carries the members the app calls, records each command it receives in
 * order (so a run shows which head-unit action a voice request led to), reports init complete,
 * and lets a caller raise the unit's callbacks as the unit would.
 */
package com.tw.service.xt;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TWCommand {

    public interface OnInitListener {
        void onComplete(boolean isSuc);
    }

    public interface OnCommandCallback {
        void onSystemVolume(int volume);

        void onVolumeStatus(int status);

        void onBtPhoneStatus(int status);

        void onReverseStatus(int status);

        void onSleepStatus(int status);

        void onBtCallStatus(int status, String callNum, String callName);

        void onBtConnectedStatus(int status);

        void onExtendedInterface(Bundle bundle);
    }

    private static final TWCommand sInstance = new TWCommand();

    /** Every command received, in order, e.g. "radioSetChannel 9850". */
    public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    private OnCommandCallback mCallback;
    private int mBtConnectedStatus = 2;

    public static TWCommand getInstance() {
        return sInstance;
    }

    private void record(String command) {
        commands.add(command);
    }

    public void init(Context context, final OnInitListener listener) {
        record("init");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(true);
            }
        });
    }

    public void registerTWCommandCallback(OnCommandCallback callback) {
        mCallback = callback;
    }

    public void unRegisterTWCommandCallback() {
        mCallback = null;
    }

    /** The callback the unit raises; null while none is registered. */
    public OnCommandCallback callback() {
        return mCallback;
    }

    /** Sets the Bluetooth connection state that btGetConnectedStatus reports. */
    public void setBtConnectedStatus(int status) {
        mBtConnectedStatus = status;
    }

    public void btGetConnectedStatus() {
        record("btGetConnectedStatus");
        if (mCallback != null) {
            mCallback.onBtConnectedStatus(mBtConnectedStatus);
        }
    }

    public void btCall(String number) {
        record("btCall " + number);
    }

    public void btAccept() {
        record("btAccept");
    }

    public void btHangUP() {
        record("btHangUP");
    }

    public void killProject(String pkg) {
        record("killProject " + pkg);
    }

    public void airConditioningControl(int code, int value) {
        record("airConditioningControl " + code + " " + value);
    }

    public void setVolumeMute(boolean mute) {
        record("setVolumeMute " + mute);
    }

    public void volumeUp() {
        record("volumeUp");
    }

    public void volumeDown() {
        record("volumeDown");
    }

    public void openScreen() {
        record("openScreen");
    }

    public void closeScreen() {
        record("closeScreen");
    }

    public void mediaNext() {
        record("mediaNext");
    }

    public void mediaPre() {
        record("mediaPre");
    }

    public void mediaPlay() {
        record("mediaPlay");
    }

    public void mediaPause() {
        record("mediaPause");
    }

    public void lightUp() {
        record("lightUp");
    }

    public void lightDown() {
        record("lightDown");
    }

    public void lightMax() {
        record("lightMax");
    }

    public void lightMin() {
        record("lightMin");
    }

    public void radioBand(int band) {
        record("radioBand " + band);
    }

    public void radioSetChannel(int channel) {
        record("radioSetChannel " + channel);
    }

    public void radioNext() {
        record("radioNext");
    }

    public void radioPre() {
        record("radioPre");
    }

    public void radioSearchNext() {
        record("radioSearchNext");
    }

    public void radioSearchPre() {
        record("radioSearchPre");
    }

    public void extendedInterface(Bundle bundle) {
        record("extendedInterface " + bundle.getString("project") + " " + bundle.getString("action"));
    }
}
