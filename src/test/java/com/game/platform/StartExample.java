/*
 * Drives a single launch and then the Lua-side calls in order, asserting nothing; with the default
 * billing stub, pay answers handle 2 with failure at once.
 */
package com.game.platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Start example, not a test: Android launches GameActivity, then the calls that the game's Lua
 * makes through the bridge, each with its own Lua handle. The log goes to standard output, so it
 * shows what Lua, Facebook, AppsFlyer and billing would receive.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void playTheLuaSide() {
        // Must be set before the activity is built, or initPlatform's lines would not be printed.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(GameActivity.class).setup();
        PlatformGoogle.login(1);
        PlatformGoogle.pay(2, "order-1", PlatformConfig.sku2, 480);
        PlatformGoogle.getImei(3);
        PlatformGoogle.submitLoginInfo("levelUp", "role-7", "勇者", "1500", "2", 12, "s1");
        AppUtils.setClipText("招待コード 42");
        System.out.println("getClipText: " + AppUtils.getClipText());
        PlatformGoogle.javaCallLuaFunc("onNotice", "hello");
    }
}
