/*
 * Each creation of this Unity activity starts a new ad layer that is bound to it.
 */
package com.yyxx.buin.activity;

import android.os.Bundle;

import com.m.ads.AdSdk;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity 主 Activity, 启动广告层.
 * Hosts the Unity player and, once it is made, starts the ad layer (AdSdk) on this activity.
 */
public class MyMainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the Unity player already exists when AdSdk.start is
        // called.
        AdSdk.start(this);
    }
}
