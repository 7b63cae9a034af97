/*
 * Hosts the Unity player for the game, asks for permissions once it is created, and passes resume,
 * back and destroy on to the channel adapter in NorvofenUnity.adapter. Each hook checks for null
 * because the adapter exists only after NorvofenUnity.init has loaded it on the UI thread.
 */
package com.norvofen.union;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * 游戏的主Activity：创建时请求权限，生命周期交给渠道适配器
 */
public class GameMainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so a subclass that overrides it sees a fully created Unity
        // activity; here it does nothing.
        requestPermissions();
    }

    /**
     * 请求系统权限，由子类实现
     */
    protected void requestPermissions() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (NorvofenUnity.adapter != null) {
            NorvofenUnity.adapter.onResume(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (NorvofenUnity.adapter != null) {
            // With an adapter, back never reaches the default handling, so the adapter alone
            // decides whether the activity closes.
            NorvofenUnity.adapter.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (NorvofenUnity.adapter != null) {
            NorvofenUnity.adapter.onDestroy();
        }
        super.onDestroy();
    }
}
