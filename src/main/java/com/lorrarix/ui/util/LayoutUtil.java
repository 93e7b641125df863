package com.lorrarix.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lorrarix.ui.resloader.UIResLoader;

/**
 * Resources of the skin in use by name (the app's own while no skin package is loaded).
 */
public class LayoutUtil {

    /**
     * The drawable called name, or null when there is none.
     */
    public static Drawable getDrawable(String name) {
        Context context = UIResLoader.getInstance().getContext();
        int id = getId(context, name, "drawable");
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }

    /**
     * The ARGB colour called name, or 0 when there is none.
     */
    public static float getColor(String name) {
        Context context = UIResLoader.getInstance().getContext();
        int id = getId(context, name, "color");
        return id == 0 ? 0f : context.getResources().getColor(id);
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type,
                UIResLoader.getInstance().getPackageName());
    }
}
