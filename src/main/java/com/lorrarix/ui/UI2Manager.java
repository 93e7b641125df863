package com.lorrarix.ui;

import android.app.Application;

import com.lorrarix.util.AppLogicUtil;
import com.lorrarix.util.SharedPreferenceUtil;

import java.io.File;

public class UI2Manager {

    private static final UI2Manager sInstance = new UI2Manager();

    public static UI2Manager getInstance() {
        return sInstance;
    }

    /**
     * File the skin's dialog logo is kept in, so it can be shown while no skin is loaded: the path
     * saved under KEY_CURRENT_SKIN_LOGO_PATH, else ui2_dialog_logo.png in the app's files dir.
     */
    public String getUI2DialogLogoPath() {
        Application app = AppLogicUtil.get();
        return SharedPreferenceUtil.getString(app, SharedPreferenceUtil.KEY_CURRENT_SKIN_LOGO_PATH,
                new File(app.getFilesDir(), "ui2_dialog_logo.png").getPath());
    }
}
