/*
 * Game activity that installs MultiDex while attaching its context and publishes itself in a
 * static field when created. It shows a short toast for any event.
 */
package com.m.ads;

import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.dravorio.sdk.unity.PZUnityPlayerActivity;

/**
 * 游戏主 Activity, 继承自 PZUnityPlayerActivity.
 */
public class GameActivity extends PZUnityPlayerActivity {

    /**
     * Null until the first onCreate; each later creation replaces it.
     */
    public static GameActivity instance;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameActivity.instance = this;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Ignores tag and always shows the same short "no ads for now" toast.
     */
    public void onEvent(final String tag) {
        Toast.makeText(this, "暂时无广告", Toast.LENGTH_SHORT).show();
    }
}
