/*
 * Reports whether an active network exists and is available, using the application context's
 * ConnectivityManager; no active network gives false.
 */
package com.lorrarix.smartadapter.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorrarix.smartadapter.App;

import java.util.Objects;

public class NetworkUtil {

    /**
     * 判断是否有网络
     */
    public static boolean isNetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.get()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Throws NullPointerException if the connectivity service comes back null.
        NetworkInfo info = Objects.requireNonNull(connectivityManager).getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }
}
