/*
 * Shows either the privacy policy or the user agreement, chosen by the KEY_TYPE extra and read
 * through PolicyParser from a default and a latest path. The %TOPPAL_NAME% placeholder is replaced
 * by a stored name. onNewIntent repeats the same setup, so a reused instance shows the newly
 * requested text. When the starting intent sets backToActivate, back goes home and reopens the
 * activation dialog instead of closing normally.
 */
package com.lorrarix.smartadapter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorrarix.sdk.TxzWakeUpAidlManager;
import com.lorrarix.smartadapter.comm.AppLogic;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.util.PBUtil;
import com.lorrarix.smartadapter.util.PolicyParser;
import com.lorrarix.smartadapter.util.Tips;

public class PolicyActivity extends BaseActivity {
    private static final String TAG = "PolicyActivity";
    private static final String DEFAULT_PRIVACY_PATH = "policy.json";
    private static final String LATEST_PRIVACY_PATH = "/sdcard/txz/policy2.json";
    public static final String VALUE_TYPE_AGREEMENT = "VALUE_TYPE_AGREEMENT";
    public static final String VALUE_TYPE_PLAN = "VALUE_TYPE_PLAN";
    public static final String KEY_TYPE = "KEY_TYPE";
    private TextView mTitleTv;
    private TextView mContentTv;
    private boolean backToActivate = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        mTitleTv = findViewById(R.id.activity_privacy_title_tv);
        mContentTv = findViewById(R.id.activity_privacy_content_tv);
        initUi(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: ");
        initUi(intent);
    }

    private void initUi(Intent intent) {
        PolicyParser parser = new PolicyParser(this, DEFAULT_PRIVACY_PATH, LATEST_PRIVACY_PATH);
        String type = intent.getStringExtra(KEY_TYPE);
        Log.d(TAG, "initUi: " + type);
        // Read on every intent, so a flag from an earlier launch does not carry over; an absent
        // extra means false.
        backToActivate = intent.getBooleanExtra("backToActivate", false);
        if (VALUE_TYPE_PLAN.equals(type)) {
            mTitleTv.setText(parser.getPrivacyTitle());
            mContentTv.setText(replace(parser.getPrivacyContent(0, -1).toString()));
        } else if (VALUE_TYPE_AGREEMENT.equals(type)) {
            mTitleTv.setText(parser.getUserTitle());
            mContentTv.setText(replace(parser.getUserContent(0, -1).toString()));
        } else {
            Tips.logd("start PolicyActivity param error!");
        }
    }

    private String replace(String content) {
        // Falls back to the default name when nothing is stored; String.replace swaps every
        // occurrence.
        String companyName = PBUtil.getPublicString("TOPPAL_NAME", "Northwind");
        return content.replace("%TOPPAL_NAME%",companyName);
    }

    public void onPressBackPolicy(View view) {
        if (backToActivate) {
            AppLogic.home();
            // Cleared so that a later back press on this instance behaves normally.
            backToActivate = false;
            TxzWakeUpAidlManager.getInstance().showActivateDialogDirectly();
        } else {
            onBackPressed();
        }
    }
}
