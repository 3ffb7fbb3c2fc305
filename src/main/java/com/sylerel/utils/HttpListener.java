/*
 * Callback that receives a response as text through one method.
 */
package com.sylerel.utils;

public interface HttpListener {
    void onResponse(String response);
}
