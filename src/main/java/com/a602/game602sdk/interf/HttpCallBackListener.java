package com.a602.game602sdk.interf;

/**
 * Result of one NetServer request, delivered on the main thread.
 */
public interface HttpCallBackListener {

    /**
     * The reply parsed into the requested bean class (null when there was nothing to parse).
     */
    void onSucsess(Object result);

    /**
     * The request failed (no connection, HTTP error, unreadable reply).
     */
    void onError(String errorCode, String message);

    /**
     * Called once when the request has ended, after onSucsess or onError.
     */
    void onLockOpen();
}
