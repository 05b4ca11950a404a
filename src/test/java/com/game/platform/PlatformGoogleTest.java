/*
 * Robolectric tests of PlatformGoogle's bridge between Lua and the Android services. Each test
 * launches GameActivity, drives PlatformGoogle's static methods or listeners, then reads what the
 * logging stubs recorded under each tag. Billing answers come from the stubbed IabHelper, which
 * fails every purchase at once, unless a test builds PaidHelper; it replaces
 * PlatformGoogle.mHelper and holds the purchase listener until pays is called. Because
 * PlatformGoogle is static, tests reach its fields mHelper and mGotInventoryListener directly.
 * Exact assertEquals checks rely on Robolectric clearing the log between tests.
 */
package com.game.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Each test starts as Android does, with GameActivity launched, and reads from the stand-ins' log
 * what Lua, Facebook, AppsFlyer and billing receive.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformGoogleTest {

    /**
     * Log tag of the Lua bridge stub, where every call into Lua is recorded.
     */
    private static final String LUA = "Cocos2dxLuaJavaBridge";
    /**
     * Response 0, which the IabResult stub counts as success.
     */
    private static final IabResult OK = new IabResult(0);
    /**
     * Kept so that tests can pause, stop and destroy the launched activity.
     */
    private ActivityController<GameActivity> game;

    @Before
    public void launch() {
        // setup() drives create, start and resume, so initPlatform and PlatformGoogle.onResume
        // have already run when a test begins.
        game = Robolectric.buildActivity(GameActivity.class).setup();
    }

    /**
     * Joins every message under the tag, each followed by a newline, so assertions can match whole
     * call sequences; a tag with no messages gives an empty string.
     */
    private static String log(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    /**
     * The purchase is signed "sig" and its JSON holds order GPA.1, the given SKU and payload
     * order-9; GPA.1 is what AppsFlyer later receives as af_content_id.
     */
    private static Purchase purchase(String sku) throws JSONException {
        return new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"" + sku + "\",\"developerPayload\":\"order-9\"}", "sig");
    }

    /** Billing that has been paid: the purchase flow waits until the test answers it. */
    private static class PaidHelper extends IabHelper {
        Activity activity;
        OnIabPurchaseFinishedListener listener;

        /**
         * Must be built after launch and before pay, so that it replaces the helper initPlatform
         * made and pay uses it instead.
         */
        PaidHelper() {
            super(PlatformGoogle.getGameActivity(), PlatformConfig.appkey);
            PlatformGoogle.mHelper = this;
        }

        /**
         * Stores the activity for currentActivityTakesThePurchaseFlow and the listener for pays;
         * it logs nothing, so no launchPurchaseFlow line appears.
         */
        @Override
        public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                       OnIabPurchaseFinishedListener listener, String extraData) {
            this.activity = activity;
            this.listener = listener;
        }

        /**
         * Answers the stored listener with success and a purchase of the SKU; without a launched
         * flow the listener is null and this throws NullPointerException.
         */
        void pays(String sku) throws JSONException {
            listener.onIabPurchaseFinished(OK, purchase(sku));
        }
    }

    /**
     * The first FacebookSdk call is sdkInitialize, a logger is made for facebook_ad_id, and
     * billing's last two calls are setup followed by an inventory query.
     */
    @Test
    public void startSetsUpAdsAndBillingAndQueriesOwnedItems() {
        assertTrue(log("FacebookSdk").startsWith("sdkInitialize"));
        assertTrue(log("AppEventsLogger").contains("newLogger " + PlatformConfig.facebook_ad_id));
        assertTrue(log("IabHelper").endsWith("startSetup\nqueryInventoryAsync\n"));
    }

    /**
     * Owns sku5 and sku3, yet the log ends with exactly one consume, of sku3, after the query:
     * only the first owned SKU in the listener's order is consumed.
     */
    @Test
    public void ownedItemsConsumeOnlyTheFirstInSkuOrder() throws JSONException {
        PlatformGoogle.mGotInventoryListener.onQueryInventoryFinished(OK,
                new Inventory(purchase(PlatformConfig.sku5), purchase(PlatformConfig.sku3)));
        assertTrue(log("IabHelper").endsWith("queryInventoryAsync\nconsumeAsync " + PlatformConfig.sku3 + "\n"));
    }

    /**
     * The default stub fails the flow at once, so handle 5 receives the failure text and is
     * released.
     */
    @Test
    public void unpaidPurchaseAnswersFailure() {
        PlatformGoogle.pay(5, "order-1", PlatformConfig.sku2, 480);
        assertEquals("callLuaFunctionWithString 5 faild|支付失败\nreleaseLuaFunction 5\n", log(LUA));
    }

    /**
     * For handle 6 the reply is success|json|signature|order-9|SKU; 480 goes to both trackers in
     * JPY with order GPA.1, and the sku2 purchase is consumed.
     */
    @Test
    public void paidPurchaseAnswersLuaTracksInYenAndIsConsumed() throws JSONException {
        PaidHelper billing = new PaidHelper();
        PlatformGoogle.pay(6, "order-9", PlatformConfig.sku2, 480);
        billing.pays(PlatformConfig.sku2);
        Purchase paid = purchase(PlatformConfig.sku2);
        assertTrue(log(LUA).startsWith("callLuaFunctionWithString 6 success|" + paid.getOriginalJson()
                + "|sig|order-9|" + PlatformConfig.sku2 + "\n"));
        assertTrue(log("AppEventsLogger").endsWith("logPurchase 480 JPY\n"));
        assertEquals("trackEvent af_purchase {af_content_id=GPA.1, af_content_type=category_a, af_currency=JPY, af_revenue=480}\n",
                log("AppsFlyerLib"));
        assertTrue(log("IabHelper").endsWith("consumeAsync " + PlatformConfig.sku2 + "\n"));
    }

    /**
     * PaidHelper keeps only the second flow's listener, so the sku1 purchase answers handle 8 with
     * success; with the pending pay being for sku2, nothing is consumed.
     */
    @Test
    public void purchaseOfAnEarlierPaySkuStaysOwned() throws JSONException {
        PaidHelper billing = new PaidHelper();
        PlatformGoogle.pay(7, "order-1", PlatformConfig.sku1, 120);
        PlatformGoogle.pay(8, "order-2", PlatformConfig.sku2, 480);
        billing.pays(PlatformConfig.sku1);
        assertTrue(log(LUA).startsWith("callLuaFunctionWithString 8 success|"));
        assertFalse(log("IabHelper").contains("consumeAsync"));
    }

    /**
     * Destroying the activity clears mHelper, so a success that arrives afterwards reaches handle
     * 9 as failure, and nothing else is sent to Lua.
     */
    @Test
    public void helperDisposedBeforeThePurchaseAnswersGivesFailure() throws JSONException {
        PaidHelper billing = new PaidHelper();
        PlatformGoogle.pay(9, "order-1", PlatformConfig.sku1, 120);
        game.pause().stop().destroy();
        billing.pays(PlatformConfig.sku1);
        assertEquals("callLuaFunctionWithString 9 faild|支付失败\nreleaseLuaFunction 9\n", log(LUA));
    }

    /**
     * Writes ANDROID_ID into Robolectric's settings; getImei answers handle 3 with it and releases
     * the handle.
     */
    @Test
    public void deviceIdGoesToLua() {
        Settings.Secure.putString(game.get().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        PlatformGoogle.getImei(3);
        assertEquals("callLuaFunctionWithString 3 a1b2c3\nreleaseLuaFunction 3\n", log(LUA));
    }

    /**
     * login, switchAccount and logout only store their handle; each recallLua answers the latest
     * one and then releases it.
     */
    @Test
    public void accountHandlersAreRegisteredAndAnswerNothingAtOnce() {
        PlatformGoogle.login(10);
        PlatformGoogle.recallLua("a");
        PlatformGoogle.switchAccount(11);
        PlatformGoogle.recallLua("b");
        PlatformGoogle.logout(12);
        PlatformGoogle.recallLua("c");
        assertEquals("callLuaFunctionWithString 10 a\nreleaseLuaFunction 10\ncallLuaFunctionWithString 11 b\n"
                + "releaseLuaFunction 11\ncallLuaFunctionWithString 12 c\nreleaseLuaFunction 12\n", log(LUA));
    }

    /**
     * Only the last handle set is answered; handle 20 is never called or released.
     */
    @Test
    public void replyGoesToTheLastHandlerThenReleasesIt() {
        PlatformGoogle.setLuaFunc(20);
        PlatformGoogle.setLuaFunc(21);
        PlatformGoogle.recallLua("d");
        assertEquals("callLuaFunctionWithString 21 d\nreleaseLuaFunction 21\n", log(LUA));
    }

    /**
     * A named global function is called, so there is no handle to release.
     */
    @Test
    public void globalCallReleasesNothing() {
        PlatformGoogle.javaCallLuaFunc("onNotice", "v");
        assertEquals("callLuaGlobalFunctionWithString onNotice v\n", log(LUA));
    }

    /**
     * Idling the main looper runs whatever the click posted before the log is read;
     * floatSwitchAccount then receives an empty string.
     */
    @Test
    public void reloginTipCannotBeCancelledAndItsButtonCallsLua() {
        PlatformGoogle.changeAccountTip();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请重新登录游戏！", shadowOf(tip).getMessage().toString());
        assertFalse(shadowOf(tip).isCancelable());
        assertEquals("确定", tip.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("callLuaGlobalFunctionWithString floatSwitchAccount \n", log(LUA));
    }

    /**
     * For each of the three actions, both trackers get the action as the event name, with role id
     * r7 and level 12; the other arguments do not appear.
     */
    @Test
    public void roleEventsGoToFacebookAndAppsFlyer() {
        for (String action : new String[] {"levelUp", "createRole", "loginSuccess"}) {
            PlatformGoogle.submitLoginInfo(action, "r7", "name", "100", "1", 12, "s1");
            assertTrue(log("AppEventsLogger").endsWith(
                    "logEvent " + action + " Bundle[{fb_mobile_level_achieved=12, fb_content_id=r7}]\n"));
            assertTrue(log("AppsFlyerLib").endsWith("trackEvent " + action + " {af_customer_user_id=r7, af_level=12}\n"));
        }
    }

    /**
     * Any other action, null included, reaches neither tracker and does not throw.
     */
    @Test
    public void otherRoleActionsSendNothing() {
        for (String action : new String[] {"chargeSuccess", "unknown", null}) {
            PlatformGoogle.submitLoginInfo(action, "r7", "name", "100", "1", 12, "s1");
        }
        assertFalse(log("AppEventsLogger").contains("logEvent"));
        assertEquals("", log("AppsFlyerLib"));
    }

    /**
     * An empty clipboard reads as an empty string, not null, and the text that is set reads back
     * unchanged.
     */
    @Test
    public void clipboardTextIsWrittenAndReadAndEmptyReadsBlank() {
        assertEquals("", AppUtils.getClipText());
        AppUtils.setClipText("招待コード 42");
        assertEquals("招待コード 42", AppUtils.getClipText());
    }

    /**
     * Once destroyed, an inventory answer that still owns sku1 consumes nothing.
     */
    @Test
    public void destroyDisposesBillingSoLateCallbacksReturn() throws JSONException {
        game.pause().stop().destroy();
        assertNull(PlatformGoogle.mHelper);
        assertTrue(log("IabHelper").endsWith("dispose\n"));
        PlatformGoogle.mGotInventoryListener.onQueryInventoryFinished(OK, new Inventory(purchase(PlatformConfig.sku1)));
        assertFalse(log("IabHelper").contains("consumeAsync"));
    }

    /**
     * pay launches the purchase flow from the activity most recently passed to setCurrentActivity.
     */
    @Test
    public void currentActivityTakesThePurchaseFlow() {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformGoogle.setCurrentActivity(other);
        PaidHelper billing = new PaidHelper();
        PlatformGoogle.pay(4, "order-1", PlatformConfig.sku1, 120);
        assertSame(other, billing.activity);
    }
}
