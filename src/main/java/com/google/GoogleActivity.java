/*
 * Game activity that, after AppActivity's setup in super.onCreate, initializes the CCWebView
 * singleton with itself.
 */
package com.google;

import android.os.Bundle;

import com.sylerel.CCWebView;

import org.cocos2dx.javascript.AppActivity;

public class GoogleActivity extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CCWebView.getInstance().init(this);
    }

}
