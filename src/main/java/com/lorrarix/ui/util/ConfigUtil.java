package com.lorrarix.ui.util;

import com.lorrarix.util.AppLogicUtil;
import com.lorrarix.util.SharedPreferenceUtil;

public class ConfigUtil {

    /**
     * Prefix of the class names of the skin in use: its id, saved under KEY_CURRENT_SKIN_ID. For
     * example "com.example.skin.Blue" names the dialog "com.example.skin.BlueActivateDialog".
     * Empty when no skin is in use, never null.
     */
    public static String getThemeDialogPrefix() {
        String prefix = SharedPreferenceUtil.getString(AppLogicUtil.get(),
                SharedPreferenceUtil.KEY_CURRENT_SKIN_ID, "");
        return prefix == null ? "" : prefix;
    }
}
