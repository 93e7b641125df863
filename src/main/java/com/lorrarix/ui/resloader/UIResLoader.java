package com.lorrarix.ui.resloader;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.lorrarix.ui.util.SkinPackageUtil;
import com.lorrarix.util.AppLogicUtil;
import com.lorrarix.util.LogUtil;

import java.io.File;

/**
 * Classes and resources of the skin in use. Once SkinPackageUtil has decrypted a skin package
 * (SkinPackageUtil.skin_path), its classes come from a UiClassLoader on it and its resources
 * through a UiContext; before that, from the app itself.
 */
public class UIResLoader {
    private static final String TAG = "UIResLoader";

    private static final UIResLoader sInstance = new UIResLoader();

    /**
     * The skin package loaded below; null while none is.
     */
    private String mSkinPath;
    private UiContext mSkinContext;
    private String mSkinPackageName;

    public static UIResLoader getInstance() {
        return sInstance;
    }

    /**
     * Creates className through its no-arg constructor. Returns null when the class is missing or
     * cannot be created.
     */
    public Object getClassInstance(String className) {
        try {
            Class<?> clazz = Class.forName(className, true, getContext().getClassLoader());
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            LogUtil.w(TAG, "getClassInstance " + className + ": " + e);
            return null;
        }
    }

    /**
     * The skin's context (its class loader and resources), or the app while no skin is loaded.
     */
    public synchronized Context getContext() {
        loadSkin();
        if (mSkinContext != null) {
            return mSkinContext;
        }
        return AppLogicUtil.get();
    }

    /**
     * The package the resources of getContext() belong to.
     */
    public synchronized String getPackageName() {
        loadSkin();
        if (mSkinPackageName != null) {
            return mSkinPackageName;
        }
        return AppLogicUtil.get().getPackageName();
    }

    private void loadSkin() {
        String path = SkinPackageUtil.skin_path;
        if (path == null || path.equals(mSkinPath) || !new File(path).isFile()) {
            return;
        }
        Application app = AppLogicUtil.get();
        // Android 14 refuses to load code from a writable file
        new File(path).setReadOnly();
        UiClassLoader loader = new UiClassLoader(path, app.getCodeCacheDir().getAbsolutePath(),
                null, app.getClassLoader());
        Resources resources = null;
        String packageName = null;
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info != null) {
            info.applicationInfo.sourceDir = path;
            info.applicationInfo.publicSourceDir = path;
            try {
                resources = pm.getResourcesForApplication(info.applicationInfo);
                packageName = info.packageName;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.e(TAG, "skin resources " + path, e);
            }
        }
        mSkinContext = new UiContext(app, 0, loader, resources);
        mSkinPackageName = packageName;
        mSkinPath = path;
        LogUtil.i(TAG, "skin loaded: " + path + " package=" + packageName);
    }
}
