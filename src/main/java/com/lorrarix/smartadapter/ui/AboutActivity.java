/*
 * About screen whose two buttons open PolicyActivity with KEY_TYPE set to pick the agreement or
 * the privacy text, plus a button that goes back.
 */
package com.lorrarix.smartadapter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorrarix.smartadapter.comm.R;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    public void showUserAgreement(View view) {
        Intent intent = new Intent(this, PolicyActivity.class);
        // The user agreement screen is picked by the value VALUE_TYPE_AGREEMENT.
        intent.putExtra(PolicyActivity.KEY_TYPE, PolicyActivity.VALUE_TYPE_AGREEMENT);
        startActivity(intent);
    }

    /**
     * Privacy uses VALUE_TYPE_PLAN, the only other type value this screen sends.
     */
    public void showPrivacyAgreement(View view) {
        Intent intent = new Intent(this, PolicyActivity.class);
        intent.putExtra(PolicyActivity.KEY_TYPE, PolicyActivity.VALUE_TYPE_PLAN);
        startActivity(intent);
    }

    /**
     * Public with a View parameter, like the other two handlers, which is the form Android needs
     * for layout onClick methods; it just runs the normal back handling.
     */
    public void onPressBackAbout(View v) {
        onBackPressed();
    }
}
