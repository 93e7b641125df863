/*
 * Reports a license result: plain success, or failure with an int code.
 */
package com.lorrarix.sdk.callback;

public interface IBaseLicenseCallback {
    /*授权成功*/
    void onSuccess();

    /*授权失败*/
    void onError(int errorCode);
}
