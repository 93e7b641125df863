/*
 * Exposes offline license operations through one shared instance. Clearing the license, logging in
 * and requesting activation info each hand the caller's callback straight to LicenseUtil.
 * onReconnectTXZ tells LicenseUtil about a reconnect.
 */
package com.lorrarix.sdk;

import com.lorrarix.sdk.callback.IActivateInfoCallback;
import com.lorrarix.sdk.callback.IBaseLicenseCallback;
import com.lorrarix.sdk.callback.ILoginCallback;
import com.lorrarix.util.LicenseUtil;

/**
 * 离线授权相关
 */
public class TxzLicenseManager {
    /**
     * Created eagerly when the class loads; the private constructor leaves this as the only
     * instance.
     */
    private static final TxzLicenseManager instance = new TxzLicenseManager();

    public static TxzLicenseManager getInstance() {
        return instance;
    }

    private TxzLicenseManager() {
    }

    /**
     * *清除离线授权码</p>
     *
     * @param call
     */
    public void cleanLicense(IBaseLicenseCallback call) {
        LicenseUtil.cleanLicense(call);
    }

    /**
     * *登录</p>
     *
     * @param call
     */
    public void login(ILoginCallback call) {
        LicenseUtil.login(call);
    }

    /**
     * *请求激活信息</p>
     *
     * @param call
     */
    public void requestActivateInfo(IActivateInfoCallback call) {
        LicenseUtil.requestActivateInfo(call);
    }

    /**
     * Takes no arguments and only forwards the reconnect notice, so any state to restore is kept
     * by LicenseUtil.
     */
    protected void onReconnectTXZ() {
        LicenseUtil.onReconnectTXZ();
    }
}
