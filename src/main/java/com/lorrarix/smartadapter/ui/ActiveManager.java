/*
 * Drives an activation dialog that shows an encrypted QR code of the device UID and then follows
 * activation progress. show builds the shared view and spinner once, opens a new dialog and sets
 * evtListener. The dialog starts HttpPolling, whose loading callback, like the listener's events,
 * feeds update with a state: 0 shows the QR code, 1 the spinner and 2 the success mark. State 2
 * also stops polling and, through dismiss, closes the dialog after a delay and notifies the
 * registered ActiveStateLinstener.
 */
package com.lorrarix.smartadapter.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarix.sdk.TxzSelfMarketingManager;
import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.util.AESUtils;
import com.lorrarix.smartadapter.util.DeviceInfo;
import com.lorrarix.smartadapter.util.HttpPolling;
import com.lorrarix.smartadapter.util.QRCodeUtils;
import com.lorrarix.smartadapter.util.Tips;

public class ActiveManager {
    private static ActiveManager instance = new ActiveManager();

    /**
     * Inflated once and reused by every dialog, so it must be detached from an old dialog before
     * it is set on a new one.
     */
    private View qrcodeView;
    private Dialog qrcodeDialog;
    private RotateAnimation ani;
    /**
     * Only one listener is kept; setActiveListener replaces it.
     */
    private ActiveStateLinstener listener;

    public static ActiveManager getInstance() {
        return instance;
    }

    private ActiveManager() {
    }

    public void setActiveListener(ActiveStateLinstener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (qrcodeView == null) {
            qrcodeView = LayoutInflater.from(App.get()).inflate(R.layout.dialog_qrcode, null);
            // One full turn about the view centre every 2000 ms, linear and repeated forever,
            // which gives a constant-speed spinner.
            ani = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            ani.setDuration(2000);
            ani.setFillAfter(true);
            ani.setInterpolator(new LinearInterpolator());
            ani.setRepeatCount(Animation.INFINITE);
            ani.setRepeatMode(Animation.RESTART);
        }
        // evtListener is set even when createQrcode returns early for an empty UID.
        createQrcode(activity);
        TxzSelfMarketingManager.getInstance().setListener(evtListener);
    }

    public boolean isShowing() {
        // False before the first dialog is created.
        return qrcodeDialog != null ? qrcodeDialog.isShowing() : false;
    }

    public void update(int state) {
        // Before show has inflated the view, only the state 2 branch has any effect.
        if (qrcodeView != null) {
            changeQrcodeUI(state);
        }
        if (state == 2) {
            dismiss();
            HttpPolling.cancel();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            // The delay keeps the dialog on screen for 2000 ms, and the listener fires only after
            // it closes.
            App.uiHandler.postDelayed(() -> {
                qrcodeDialog.dismiss();
                if(listener != null) {
                    listener.onActiveSuccess();
                }
            }, 2000);
        } else {
            // With no dialog showing, e.g. update(2) before show, the listener is told at once.
            if(listener != null) {
                listener.onActiveSuccess();
            }
        }
    }

    private void createQrcode(Activity activity) {
        String uuid = DeviceInfo.getUID();
        // No UID means no dialog, no QR code and no polling.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        // A view can have only one parent, and adding one that still has a parent throws, so it is
        // removed from the previous dialog first.
        if (qrcodeView.getParent() != null) {
            ((ViewGroup) qrcodeView.getParent()).removeView(qrcodeView);
        }
        ImageView imgQrcode = qrcodeView.findViewById(R.id.edition_qrcode_img);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
        builder.setView(qrcodeView);
        builder.setCancelable(true);
        builder.create();
        qrcodeDialog = builder.show();
        Window dialogWindow = qrcodeDialog.getWindow();
        // Width is 400 pixels and height follows the content.
        dialogWindow.setLayout(400, WindowManager.LayoutParams.WRAP_CONTENT);
        try {
            String content = uuid;
            Tips.logd("createQrcode: " + content);
            // The encrypted UID, not the plain one, is encoded, and the image is sized from the
            // image view's layout params.
            Bitmap bitmap = QRCodeUtils.createQRCodeBitmap(AESUtils.encrypt(content), imgQrcode.getLayoutParams().width,
                    imgQrcode.getLayoutParams().height, "UTF-8",
                    "M", "1", Color.BLACK, Color.WHITE);
            imgQrcode.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Polling restarts for each new dialog. Its onSuccess is empty, so the success state comes
        // only from update(2) through evtListener.
        HttpPolling.cancel();
        HttpPolling.start(new HttpPolling.ActiveCallback() {
            @Override
            public void onLoading() {
                update(1);
            }

            @Override
            public void onSuccess() {

            }
        });
        // Starts the new dialog in the QR-code state.
        update(0);
    }

    private void changeQrcodeUI(int state) {
        Tips.logd("changeQrcodeUI: " + state);
        // Posted to App.uiHandler so the views are changed through that handler whichever thread
        // calls update.
        App.uiHandler.post(() -> {
            TextView title = qrcodeView.findViewById(R.id.edition_qrcode_title);
            ImageView qrcode = qrcodeView.findViewById(R.id.edition_qrcode_img);
            ImageView loading_animation = qrcodeView.findViewById(R.id.edition_qrcode_loading_animation);
            TextView loading_text = qrcodeView.findViewById(R.id.edition_qrcode_loading_text);
            ImageView success_icon = qrcodeView.findViewById(R.id.edition_qrcode_success_icon);
            TextView success_text = qrcodeView.findViewById(R.id.edition_qrcode_success_text);
            // All six parts are hidden and the spinner stopped first, so leaving state 1 halts the
            // rotation and only the chosen state's views stay visible.
            qrcode.setVisibility(View.INVISIBLE);
            loading_animation.setVisibility(View.INVISIBLE);
            loading_animation.clearAnimation();
            loading_text.setVisibility(View.INVISIBLE);
            success_icon.setVisibility(View.INVISIBLE);
            success_text.setVisibility(View.INVISIBLE);
            if (state == 1) {
                loading_animation.setVisibility(View.VISIBLE);
                loading_text.setVisibility(View.VISIBLE);
                loading_animation.startAnimation(ani);
            } else if (state == 2) {
                success_icon.setVisibility(View.VISIBLE);
                success_text.setVisibility(View.VISIBLE);
            } else {
                qrcode.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * Maps each event to a state: the download and loading events to 1, the other two to 2. Every
     * method returns false.
     */
    private TxzSelfMarketingManager.IEvtListener evtListener = new TxzSelfMarketingManager.IEvtListener() {
        @Override
        public boolean showDownloadDialog(long hasDownloadSize, boolean requestStop, long totalSize) {
            Tips.logd("ActiveManager showDownloadDialog");
            getInstance().update(1);
            return false;
        }

        @Override
        public void notifyLoadingState() {
            Tips.logd("ActiveManager notifyLoadingState");
            getInstance().update(1);
        }

        @Override
        public boolean showChangeLangDialog() {
            Tips.logd("ActiveManager showChangeLangDialog");
            getInstance().update(2);
            return false;
        }

        @Override
        public boolean showOkDialog() {
            Tips.logd("ActiveManager showOkDialog");
            getInstance().update(2);
            return false;
        }
    };

    public interface ActiveStateLinstener {
        void onActiveSuccess();
    }
}
