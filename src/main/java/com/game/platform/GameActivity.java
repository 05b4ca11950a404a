/*
 * Forwards the activity lifecycle to the static platform layer PlatformGoogle: onCreate hands it
 * this activity, resume and pause reach it after the superclass call, and destroy reaches it
 * before the superclass tears down.
 */
package com.game.platform;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's activity: starts the platform layer and hands it the lifecycle.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatformGoogle.initPlatform(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformGoogle.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformGoogle.onPause();
    }

    @Override
    protected void onDestroy() {
        PlatformGoogle.onDestroy();
        super.onDestroy();
    }
}
