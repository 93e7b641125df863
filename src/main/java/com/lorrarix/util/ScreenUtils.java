package com.lorrarix.util;

import android.util.DisplayMetrics;

/**
 * The screen size in dp that the resources are made to use; 0 while unknown.
 */
public class ScreenUtils {
    private static int sScreenWidthDp;
    private static int sScreenHeightDp;

    public static int getScreenWidthDp() {
        return sScreenWidthDp;
    }

    public static int getScreenHeightDp() {
        return sScreenHeightDp;
    }

    /** Takes the panel size in pixels and keeps it in dp. */
    public static void loadScreenConfig(int widthPx, int heightPx) {
        float density = AppLogicUtil.getResources().getDisplayMetrics().density;
        sScreenWidthDp = Math.round(widthPx / density);
        sScreenHeightDp = Math.round(heightPx / density);
    }

    /** Applies the kept size to the app's resources, taking the display's size if none is kept. */
    public static void loadScreenConfig() {
        if (sScreenWidthDp == 0 || sScreenHeightDp == 0) {
            DisplayMetrics dm = AppLogicUtil.getResources().getDisplayMetrics();
            loadScreenConfig(dm.widthPixels, dm.heightPixels);
        }
        AppLogicUtil.updateResourceConfig();
    }
}
