/*
 * Shows a dialog with a QR code of the app id and device UUID, joined by a comma and encrypted.
 * The dialog view is inflated once and reused, and each showQR call opens a new dialog for the
 * given activity. Nothing is shown when either value is empty.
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
import android.widget.ImageView;

import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.util.AESUtils;
import com.lorrarix.smartadapter.util.DeviceInfo;
import com.lorrarix.smartadapter.util.QRCodeUtils;
import com.lorrarix.smartadapter.util.Tips;

public class AppidUuidQRcode {
    /**
     * volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile AppidUuidQRcode appidUuidQRcode;
    private View dialogView;
    private Dialog dialog;

    private AppidUuidQRcode() {
    }

    public static AppidUuidQRcode getInstance() {
        if (appidUuidQRcode == null) {
            synchronized (AppidUuidQRcode.class) {
                if (appidUuidQRcode == null) {
                    appidUuidQRcode = new AppidUuidQRcode();
                }
            }
        }
        return appidUuidQRcode;
    }

    public void showQR(Activity activity) {
        if (dialogView == null) {
            // Inflated with the application context rather than the activity.
            dialogView = LayoutInflater.from(App.get()).inflate(R.layout.dialog_appiduuidqr, null);
        }
        createQrcode(activity);
    }


    private void createQrcode(Activity activity) {

        String appid = App.get().getResources().getString(R.string.appid);
        // Uses getUUID, unlike ActiveManager, which encodes getUID.
        String uuid = DeviceInfo.getUUID();

        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(appid)) {
            return;
        }
        // Detached from the previous dialog, since a view that still has a parent cannot be added
        // again.
        if (dialogView.getParent() != null) {
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }
        ImageView imgQrcode = dialogView.findViewById(R.id.edition_appiduuidqr_img);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
        builder.setView(dialogView);
        builder.setCancelable(true);
        builder.create();
        dialog = builder.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(400, WindowManager.LayoutParams.WRAP_CONTENT);

        try {
            // E.g. appid A1 and uuid U9 give A1,U9, which is encrypted before encoding.
            String content = appid + "," + uuid;
            Tips.logd("createQrcode: " + content);
            Bitmap bitmap = QRCodeUtils.createQRCodeBitmap(AESUtils.encrypt(content), imgQrcode.getLayoutParams().width,
                    imgQrcode.getLayoutParams().height, "UTF-8",
                    "M", "1", Color.BLACK, Color.WHITE);
            imgQrcode.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
