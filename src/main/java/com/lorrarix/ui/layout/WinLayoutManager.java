/*
 * Each getter passes a view name and its interface to getView, which builds the class name from
 * the current theme prefix. getView loads that class from the skin through UIResLoader, checks
 * that it implements the interface, runs init() once and caches it. All calls go through the
 * synchronized getView, so a view is created and initialised at most once per class name, even
 * with concurrent callers.
 */
package com.lorrarix.ui.layout;

import android.text.TextUtils;

import com.lorrarix.ui.resloader.UIResLoader;
import com.lorrarix.ui.util.ConfigUtil;
import com.lorrarix.ui.view.viewfactory.ViewBase;
import com.lorrarix.ui.view.viewfactory.view.ICallListView;
import com.lorrarix.ui.view.viewfactory.view.IChatFromSysView;
import com.lorrarix.ui.view.viewfactory.view.IChatStockView;
import com.lorrarix.ui.view.viewfactory.view.IChatToSysPartView;
import com.lorrarix.ui.view.viewfactory.view.IChatToSysView;
import com.lorrarix.ui.view.viewfactory.view.IChatWeatherView;
import com.lorrarix.ui.view.viewfactory.view.IHelpListView;
import com.lorrarix.ui.view.viewfactory.view.IMapPoiListView;
import com.lorrarix.ui.view.viewfactory.view.IMusicListView;
import com.lorrarix.ui.view.viewfactory.view.INavListView;
import com.lorrarix.ui.view.viewfactory.view.IPoiListView;
import com.lorrarix.ui.view.viewfactory.view.ISimpleListView;
import com.lorrarix.util.LogUtil;

import java.util.HashMap;

/**
 * The record window's views of the skin in use. Like the dialogs of DialogLayoutManager, a skin's
 * view is the class named theme prefix + view name (e.g. prefix + "ChatFromSysView", extending
 * IChatFromSysView), created through UIResLoader once and kept. Every getter returns null when no
 * skin is in use or the skin has no such view.
 */
public class WinLayoutManager {
    private static final String TAG = "WinLayoutManager";

    /**
     * Views created so far, by full class name.
     */
    private static final HashMap<String, ViewBase> sViews = new HashMap<>();

    /**
     * Every getter below has the same form: it passes the view name and the interface the skin
     * class must implement, and the result is shared by every caller.
     */
    public static IChatFromSysView getChatFromSysView() {
        return getView("ChatFromSysView", IChatFromSysView.class);
    }

    public static IChatToSysView getChatToSysView() {
        return getView("ChatToSysView", IChatToSysView.class);
    }

    public static IChatToSysPartView getChatToSysPartView() {
        return getView("ChatToSysPartView", IChatToSysPartView.class);
    }

    public static IChatWeatherView getChatWeatherView() {
        return getView("ChatWeatherView", IChatWeatherView.class);
    }

    public static IChatStockView getChatStockView() {
        return getView("ChatStockView", IChatStockView.class);
    }

    public static IHelpListView getHelpListView() {
        return getView("HelpListView", IHelpListView.class);
    }

    public static ICallListView getCallListView() {
        return getView("CallListView", ICallListView.class);
    }

    public static IMusicListView getMusicListView() {
        return getView("MusicListView", IMusicListView.class);
    }

    public static ISimpleListView getSimpleListView() {
        return getView("SimpleListView", ISimpleListView.class);
    }

    public static INavListView getNavListView() {
        return getView("NavListView", INavListView.class);
    }

    public static IPoiListView getPoiListView() {
        return getView("PoiListView", IPoiListView.class);
    }

    public static IMapPoiListView getMapPoiListView() {
        return getView("MapPoiListView", IMapPoiListView.class);
    }

    /**
     * Synchronized on the class, so sViews is only read or changed by one thread at a time, and
     * two first calls cannot both create and init the same view.
     */
    private static synchronized <T extends ViewBase> T getView(String name, Class<T> type) {
        // Read on every call rather than cached, so a change of skin id takes effect at the next
        // lookup.
        String prefix = ConfigUtil.getThemeDialogPrefix();
        if (TextUtils.isEmpty(prefix)) {
            return null;
        }
        // For example, prefix "com.example.skin.Blue" and name "NavListView" give
        // "com.example.skin.BlueNavListView".
        String className = prefix + name;
        // Keyed by full class name, so views of a previous skin stay in the map under their own
        // names and do not clash with the new skin's views.
        ViewBase view = sViews.get(className);
        if (view == null) {
            Object instance = UIResLoader.getInstance().getClassInstance(className);
            // isInstance is false for null, so this covers both a class that could not be loaded
            // and one of the wrong type. Neither is cached, so the next call tries to load it
            // again.
            if (!type.isInstance(instance)) {
                LogUtil.w(TAG, "[UI2.0] no view " + className);
                return null;
            }
            view = (ViewBase) instance;
            // init() runs before the view is stored; if it throws, nothing is cached and the next
            // call creates a fresh instance.
            view.init();
            sViews.put(className, view);
        }
        // The cached object was checked against type when it was created, and each name is used
        // with only one interface here, so the cast matches.
        return type.cast(view);
    }
}
