/*
 * Shows a confirmation dialog for turning voice on or off, built from one reused layout and driven
 * by two countdown timers. When state is true, the confirm button stays greyed and disabled until
 * the longer countdown ends; confirming then stops the core through AppLogic, stores state under
 * SP_KEY_DISABLE_STATE and calls the listener. When state is false, the cancel button is hidden
 * and the shorter countdown closes the dialog by itself. Every dismissal cancels both timers,
 * unchecks the checkbox unless the stored flag is true, and re-enables it; the state-false case
 * also posts the app's init runnable.
 */
package com.lorrarix.smartadapter.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.comm.AppLogic;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.util.PBUtil;

public class VoiceEableDlManager {

    /**
     * Lazily created by getInstance and kept for the life of the process.
     */
    private static VoiceEableDlManager dialogManager;
    private TextView title;
    private TextView cancel;
    private TextView confirm;
    /**
     * Set by show() and null until the first show, which is why both timers check it before
     * touching confirm.
     */
    private Dialog dialog;
    private Activity context;
    private UiRefreshListener listener;
    private View dialogView;


    private VoiceEableDlManager() {

    }

    /**
     * Countdown lengths in milliseconds: 11 s for the state-true dialog and 4 s for the
     * state-false one, both ticking once a second.
     */
    public static final  long totalTimeEnable = 11000;
    public static final long totalTimeDisbale = 4000;
    public static final  long intervalTime = 1000;

    /**
     * One timer instance per manager, so each state-true show restarts this same countdown.
     */
    private CountDownTimer timerEnable = new CountDownTimer(totalTimeEnable, intervalTime) {
        @SuppressLint("StringFormatInvalid")
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated: 10999 ms gives 10 and 999 ms gives 0.
            int seconds = (int) (millisUntilFinished / 1000);
            if (dialog != null) {
                confirm.setText(App.get().getString(R.string.str_ban_voice_confirm, seconds));
            }
        }

        @Override
        public void onFinish() {
            if (dialog != null) {
                String disableContent = App.get().getString(R.string.str_ban_voice_confirm);
                confirm.setEnabled(true);
                confirm.setAlpha(1f);
                confirm.setTextColor(Color.parseColor("#00aaff"));
                // Keeps only the label text before the first "(" so the countdown part is dropped
                // once the button becomes usable.
                confirm.setText(disableContent.substring(0,disableContent.indexOf("(")));
            }

        }
    };

    private CountDownTimer timerDisbale = new CountDownTimer(totalTimeDisbale, intervalTime) {
        @SuppressLint("StringFormatInvalid")
        @Override
        public void onTick(long millisUntilFinished) {
            int seconds = (int) (millisUntilFinished / 1000);
            if (dialog != null) {
                Log.d("timerDisbale", "onTick: " + seconds);
                confirm.setText(App.get().getString(R.string.str_ban_voice_confirm, seconds));
            }
        }

        @Override
        public void onFinish() {
            if (dialog != null) {
                // Closing here goes through the same dismiss listener as the buttons, so the
                // checkbox and timers are handled the same way.
                dialog.dismiss();
            }
        }
    };

    /**
     * 唯一获取单例的方法
     *
     * @return 返回单例
     */
    public static VoiceEableDlManager getInstance() {
        // Double-checked lazy creation; the lock taken is the AppidUuidQRcode class object.
        if (dialogManager == null) {
            synchronized (AppidUuidQRcode.class) {
                if (dialogManager == null) {
                    dialogManager = new VoiceEableDlManager();
                }
            }
        }
        return dialogManager;
    }


    public void showDialog(Activity context,final boolean state, final CheckBox checkBox,  UiRefreshListener listener) {

        // Inflated once against the application context and reused on every later call.
        if (dialogView == null) {
            dialogView = LayoutInflater.from(App.get()).inflate(R.layout.dialog_isbanvoice, null);
        }
        this.context = context;
        show(context, state, checkBox, listener);

    }

    private void show(Activity activity, final boolean state, final CheckBox checkBox, UiRefreshListener listener) {

        // The reused view may still sit in the previous dialog's window, and Android throws if a
        // view that has a parent is added again, so it is detached first.
        if (dialogView.getParent() != null) {
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }
        // Views are looked up and labels reset on each show, which clears countdown text left by a
        // previous run.
        title = dialogView.findViewById(R.id.dialog_isbanvoice_title);
        cancel = dialogView.findViewById(R.id.dialog_isbanvoice_cancel);
        confirm = dialogView.findViewById(R.id.dialog_isbanvoice_confirm);

        title.setText(activity.getString(R.string.str_ban_voice_tips));
        confirm.setText(activity.getString(R.string.str_ban_voice_confirm));
        cancel.setText(activity.getString(R.string.str_ban_voice_cancel));


        AlertDialog.Builder dlBuilder = new AlertDialog.Builder(activity, R.style.DialogTheme);
        dlBuilder.setView(dialogView);
        dlBuilder.create();
        dialog = dlBuilder.show();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The dialog is 2/5 of the screen width, e.g. 1920 px gives 768 px.
        int width = dm.widthPixels;
        dialog.getWindow().setLayout(width * 2 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Cancelling stops pending ticks from rewriting the label or dismissing after the
                // dialog has closed.
                if (timerEnable != null) {
                    timerEnable.cancel();
                }

                if (timerDisbale != null) {
                    timerDisbale.cancel();
                }
                // In this class the flag is written only on a state-true confirm, so cancel or
                // auto-close leaves the checkbox unchecked unless the flag was already true.
                if(!PBUtil.getBoolean("SP_KEY_DISABLE_STATE", false)){
                    checkBox.setChecked(false);
                }

                if (!state) {
                    App.uiHandler.postDelayed(App.get().initRunnable, 0);
                }
                checkBox.setEnabled(true);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With state false, confirm only closes the dialog; the stop-and-store path runs
                // just for state true.
                if (state) {
                    AppLogic.killCore();
                    PBUtil.putBoolean("SP_KEY_DISABLE_STATE", state);
                    timerEnable.cancel();
                    listener.onUiRefreshed();
                }

                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // State false hides cancel and lets the 4 s timer close the dialog; state true greys
        // confirm to half alpha and disables it until timerEnable's onFinish restores it.
        if (!state) {
            title.setText(activity.getString(R.string.str_voice_enable));
            cancel.setVisibility(View.GONE);
            timerDisbale.start();
        } else {
            confirm.setEnabled(false);
            cancel.setVisibility(View.VISIBLE);
            confirm.setTextColor(Color.parseColor("#ff888888"));
            confirm.setAlpha(0.5f);
            timerEnable.start();
        }
    }


}
