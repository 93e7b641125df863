/*
 * Receives the message of an activation-info request, through onSuccess or onFailure.
 */
package com.lorrarix.sdk.callback;

public interface IActivateInfoCallback {
    void onSuccess(String msg);

    void onFailure(String msg);
}
