/*
 * Receives a token string after a successful login, or a failure message.
 */
package com.lorrarix.sdk.callback;

public interface ILoginCallback {
    void onSuccess(String xzToken);

    void onFailure(String msg);
}
