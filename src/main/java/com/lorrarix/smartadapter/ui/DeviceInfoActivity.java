/*
 * Shows app and device identifiers and offers support actions. initData fills the version, adapter
 * and device ID labels from AppLogic, Params and DeviceInfo, and tapping the underlined UUID opens
 * a QR code. The two upload labels ask for confirmation, then run FileUploadUtil on a new thread
 * with this activity as the UploadCallback. The callback methods switch back to the UI thread to
 * show and dismiss a shared progress dialog. Five quick taps on the title label call
 * AppLogic.restartCore, and five on the core version label call AppLogic.startCore; showMoreInfo
 * opens MoreInfoActivity.
 */
package com.lorrarix.smartadapter.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.comm.AppLogic;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.util.DeviceInfo;
import com.lorrarix.smartadapter.util.FileUploadUtil;
import com.lorrarix.smartadapter.util.PBUtil;
import com.lorrarix.smartadapter.util.Tips;

public class DeviceInfoActivity extends BaseActivity implements FileUploadUtil.UploadCallback {

    private TextView tv_device_info_title_txz, tv_device_info_core, tv_device_info_adapter;
    private TextView tv_device_info_uid, tv_device_info_uuid, tv_device_info_imei, tv_device_info_cpu, tv_device_info_build, tv_device_info_android, tv_device_info_upload_log,
            tv_device_info_upload_voice;

    /**
     * Set by uploadStart and dismissed by uploadSuccess or uploadFailed; each uploadStart replaces
     * it with a new dialog.
     */
    ProgressDialog uploadProgressDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deviceinfo);
        initView();
        initData();
    }


    @SuppressLint("SdCardPath")
    private void initView() {

        tv_device_info_title_txz = findViewById(R.id.tv_device_info_title_txz);
        tv_device_info_core = findViewById(R.id.tv_device_info_core);
        tv_device_info_adapter = findViewById(R.id.tv_device_info_adapter);

        tv_device_info_uid = findViewById(R.id.tv_device_info_uid);
        tv_device_info_uuid = findViewById(R.id.tv_device_info_uuid);
        tv_device_info_imei = findViewById(R.id.tv_device_info_imei);
        tv_device_info_cpu = findViewById(R.id.tv_device_info_cpu);
        tv_device_info_build = findViewById(R.id.tv_device_info_build);
        tv_device_info_android = findViewById(R.id.tv_device_info_android);

        tv_device_info_upload_log = findViewById(R.id.tv_device_info_upload_log);
        tv_device_info_upload_voice = findViewById(R.id.tv_device_info_upload_voice);


        tv_device_info_upload_log.setOnClickListener(e -> {
            final DeviceInfoActivity context = DeviceInfoActivity.this;
            // Not cancelable, so the dialog closes only through OK or Cancel.
            new AlertDialog.Builder(context).setTitle("Are you sure want to upload log?")
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> new Thread(() -> {
                        // The report folder goes first with a null callback, so only the log
                        // upload that follows reports progress to this activity.
                        FileUploadUtil.upload("/sdcard/txz/report", 2, null);
                        FileUploadUtil.upload("/sdcard/txz/log", 0, context);
                    }).start())
                    .setNeutralButton("Cancel", (dialog, which) -> dialog.dismiss())
                    .create().show();
        });

        tv_device_info_upload_voice.setOnClickListener(e -> {
            final DeviceInfoActivity context = DeviceInfoActivity.this;
            new AlertDialog.Builder(context).setTitle("Are you sure want to upload voice?")
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> new Thread(() -> FileUploadUtil.upload("/sdcard/txz/voice", 1, context)).start())
                    .setNeutralButton("Cancel", (dialog, which) -> dialog.dismiss())
                    .create().show();
        });

        tv_device_info_title_txz.setOnClickListener(new View.OnClickListener() {

            // times holds the uptimes of the last COUNT taps, oldest first. Each listener owns its
            // own array, so taps on different labels are counted separately.
            int COUNT = 5;
            long DURATION = 2000;
            long[] times = new long[COUNT];

            @Override
            public void onClick(View v) {
                // Each tap shifts the window left and appends the current uptime, and the action
                // fires when the newest and oldest of the five taps are less than DURATION apart.
                // Example: taps at 10000, 10300, 10600, 10900 and 11200 ms give 1200 < 2000, so
                // restartCore runs. The array is not cleared after firing, so another quick tap
                // fires again.
                System.arraycopy(times, 1, times, 0, times.length - 1);
                times[times.length - 1] = SystemClock.uptimeMillis();
                if (times[times.length - 1] - times[0] < DURATION) {
                    AppLogic.restartCore();
                    Tips.toast("restart txz");
                }
            }
        });

        tv_device_info_core.setOnClickListener(new View.OnClickListener() {

            int COUNT = 5;
            long DURATION = 2000;
            long[] times = new long[COUNT];

            @Override
            public void onClick(View v) {
                // Same five-tap window as the title label, but it calls startCore instead of
                // restartCore.
                System.arraycopy(times, 1, times, 0, times.length - 1);
                times[times.length - 1] = SystemClock.uptimeMillis();
                if (times[times.length - 1] - times[0] < DURATION) {
                    AppLogic.startCore();
                    Tips.toast("start txz");
                }
            }
        });
    }

    private void initData() {
        String version = AppLogic.getVersionName("com.lorrarix.txz");
        // The build string is appended with a hyphen only when it is set; otherwise the label
        // shows the bare version name.
        if (!TextUtils.isEmpty(Params.CORE_BUILD_VERSION)) {
            version = version + "-" + Params.CORE_BUILD_VERSION;
        }
        tv_device_info_core.setText(version);
        // 适配文件版本
        tv_device_info_adapter.setText(DeviceInfo.getAdapterDisplay());
        tv_device_info_uid.setText(DeviceInfo.getUID());
        tv_device_info_imei.setText(DeviceInfo.getIMEI());
        tv_device_info_cpu.setText(DeviceInfo.getCpuSerial());
        tv_device_info_build.setText(DeviceInfo.getBuildSerial());
        tv_device_info_android.setText(DeviceInfo.getAndroidID());
        // Underlined through HTML so it looks tappable; the padding, in pixels, enlarges the touch
        // area.
        tv_device_info_uuid.setText(Html.fromHtml("<u>" + DeviceInfo.getUUID() + "</u>"));
        tv_device_info_uuid.setPadding(15, 7, 15, 7);
        tv_device_info_uuid.setClickable(true);
        tv_device_info_uuid.setOnClickListener(view -> {
            AppidUuidQRcode
                .getInstance()
                .showQR(DeviceInfoActivity.this);
        });

    }

    public void onPressBackDevice(View view) {
        onBackPressed();
    }

    public void showMoreInfo(View view) {
        // The stored flag defaults to false, so activation info is requested unless the flag has
        // been set to true. The screen opens either way.
        if (!PBUtil.getBoolean("SP_KEY_DISABLE_STATE", false)) {
            App.get().requestActivateInfo();
        }
        startActivity(new Intent(this, MoreInfoActivity.class));
    }

    @Override
    public void uploadStart() {
        // Callbacks arrive on the upload thread, and dialogs must be created on the UI thread.
        runOnUiThread(() -> {
            uploadProgressDialog = new ProgressDialog(DeviceInfoActivity.this);
            uploadProgressDialog.setMessage(" Uploading......   ");
            uploadProgressDialog.setCancelable(false);
            uploadProgressDialog.show();
        });
    }

    @Override
    public void uploadSuccess() {
        runOnUiThread(() -> {
            // Guards against a callback that arrives without a prior uploadStart or after the
            // dialog is gone; success and failure are handled the same way.
            if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
                uploadProgressDialog.dismiss();
            }
        });
    }

    @Override
    public void uploadFailed() {
        runOnUiThread(() -> {
            if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
                uploadProgressDialog.dismiss();
            }
        });
    }


}
