/*
 * Callback for a request: response text on finish, exception on error.
 */
package com.sylerel.utils;

public interface HttpCallbackListener {
    void onFinish(String response);
    void onError(Exception e);
}
