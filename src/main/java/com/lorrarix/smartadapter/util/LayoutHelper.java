/*
 * Answers two layout questions from global state: whether the configured language is written right
 * to left, and whether the screen is currently taller than it is wide.
 */
package com.lorrarix.smartadapter.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.Params;

import java.util.ArrayList;
import java.util.List;

public class LayoutHelper {
    public static boolean isRTL() {
        List<String> rtlLangList = new ArrayList<>();
        rtlLangList.add("ar");
        rtlLangList.add("dv");
        rtlLangList.add("fa");
        rtlLangList.add("ha");
        rtlLangList.add("he");
        rtlLangList.add("iw");
        rtlLangList.add("ji");
        rtlLangList.add("ps");
        rtlLangList.add("ur");
        rtlLangList.add("yi");
        // Only the part before the first '-' is compared, so "fa-IR" matches "fa"; a code without
        // '-' is compared whole.
        return rtlLangList.contains(Params.LANGUAGE_CODE.split("-")[0]);
    }

    public static boolean isScreenOriatationPortrait() {
        Resources resources = App.get().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // A square display counts as landscape.
        return metrics.widthPixels < metrics.heightPixels;
    }
}
