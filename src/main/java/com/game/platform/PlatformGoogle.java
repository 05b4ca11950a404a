/*
 * Connects a Cocos2d-x Lua game to Google Play in-app billing, and to Facebook and AppsFlyer event
 * logging, through static state only. initPlatform must run first. It stores the activity, builds
 * the Facebook logger and starts IabHelper setup; when setup succeeds, an inventory query consumes
 * any product that is still owned. Lua then calls login, pay, getImei and similar methods, which
 * switch to the UI thread and store a Lua callback handle in _luaFunc. Replies go back through
 * recallLua, which queues the call on the GL thread and then releases the handle. onDestroy
 * disposes the helper and sets it to null, so billing callbacks that arrive later return early.
 */
package com.game.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class PlatformGoogle {

    /**
     * Activity used for dialogs, UI-thread switches, purchase flows and SDK contexts. It is set by
     * initPlatform and replaced by setCurrentActivity, so every other method assumes one of these
     * has already run.
     */
    private static Activity _gameActivity;
    /**
     * Handle of the Lua function that the next recallLua will call. Only the latest setter counts,
     * so overlapping requests share whichever handle was stored last.
     */
    private static int _luaFunc;
    public static final String TAG = "JNI_GameSdk";
    /**
     * Product id of the purchase most recently started by pay. The purchase and consume listeners
     * compare against it to decide whether to consume and what to log.
     */
    private static String sku = "";
    /**
     * Amount from the latest pay call, reported as JPY revenue to Facebook and AppsFlyer when that
     * purchase succeeds.
     */
    private static int buyMoney;
    /**
     * Facebook event logger created in initPlatform. It stays null until then, so the purchase and
     * role events depend on that initialisation having completed.
     */
    private static AppEventsLogger logger;
    private static CallbackManager fbCallbackMgr;
    private static final int RC_REQUEST = 10001; // 请求代码

    /**
     * Called from the UI-thread runnables of login, switchAccount, logout, pay and getImei, so the
     * handle changes on the UI thread while recallLua reads it.
     */
    public static void setLuaFunc(int luaFunc){
        Log.e(TAG, "setLuaFunc calling...luaFunc=" + luaFunc);
        _luaFunc = luaFunc;
    }

    /**
     * Copies _luaFunc into the runnable at call time, so a later setLuaFunc cannot redirect a
     * reply that is already queued. The reply runs on the GL thread, where the Lua state lives.
     */
    public static void recallLua(final String data) {
        class LuaRunnable implements Runnable {
            public int luaFunc;
            public String data;

            public LuaRunnable(int luaFunc, String data) {
                this.luaFunc = luaFunc;
                this.data = data;
            }

            @Override
            public void run() {
                try {
                    Log.e(TAG, "recallLua calling...luaFunc=" + luaFunc + ";data=" + data);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, data);
                    // The handle is released right after the call, so each stored handle serves
                    // exactly one reply. Lua must pass a fresh handle with its next request.
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }

        LuaRunnable runnable = new LuaRunnable(_luaFunc,data);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(runnable);
    }

    /**
     * The dialog cannot be cancelled by the back key or by tapping outside it. The only way out is
     * the button, which calls the global Lua function floatSwitchAccount with an empty string.
     */
    public static void changeAccountTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_gameActivity);
        builder.setMessage("请重新登录游戏！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                javaCallLuaFunc("floatSwitchAccount", "");
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Unlike recallLua, this calls a Lua global by name and releases nothing, so the same function
     * name can be called any number of times.
     */
    public static void javaCallLuaFunc(final String luaFunctionName, final String value) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "javaCallLuaFunc calling...;luaFunctionName=" + luaFunctionName + ";value=" + value);
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(luaFunctionName, value);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    public static void onResume() {

    }

    public static void onPause() {

    }

    /**
     * Asks the activity to finish, then System.exit(0) ends the process immediately.
     */
    public static void destroyGame() {
        _gameActivity.finish();
        System.exit(0);
    }

    public static Activity getGameActivity() {
        return _gameActivity;
    }

    // Google Play 内购帮助对象
    public static IabHelper mHelper;

    // 已拥有的商品查询完之后，onQueryInventoryFinished()函数会被sdk客户端回调
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // result: 查询之后的产生的结果
        // inventory: 查询之后的商品，包括消耗品和非消耗品
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // Have we been disposed of in the meantime? If so, quit.
            // 检验mHelper是否已经销毁
            if (mHelper == null)
                return;

            // Every successful query leads to consume, which consumes at most one owned product
            // per query.
            if (result.isSuccess()) {
                Log.e(TAG, "-------------------查询成功");
                Log.e(TAG, "-------------------查询需要消耗的商品之后执行消耗操作");
                consume(inventory);
            }

            // A failed query only logs, because no Lua request is waiting on this startup query.
            if (result.isFailure()) {
                Log.e(TAG, "-------------------查询失败");
            }
        }
    };

    //所有购买回调都调用此方法
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Every branch below answers Lua through recallLua. The answer is either "faild|支付失败"
            // or a pipe-separated success string.
            Log.e(TAG, "-----购买回调:");
            Log.e(TAG, "-----购买回调:");
            if (mHelper == null) {
                Log.e(TAG, "-------------------购买失败：mIabhelp == null");
                recallLua( "faild|支付失败" );
                return;
            }

            if (result.isSuccess()) {// 成功
                Log.e(TAG, "-------------------购买成功");
                // The success reply has five fields joined by '|': original JSON, signature,
                // developer payload, sku. The payload is the orderId that pay passed to
                // launchPurchaseFlow.
                String buy_success = "success|" + purchase.getOriginalJson() + "|" + purchase.getSignature() +
                        "|" + purchase.getDeveloperPayload() + "|" + purchase.getSku();
                recallLua(buy_success);

                // Revenue is reported as buyMoney in JPY to Facebook, and with the order id to
                // AppsFlyer. For example, pay(f, id, s, 480) followed by a success logs 480 JPY to
                // both.
                logger.logPurchase(BigDecimal.valueOf(buyMoney), Currency.getInstance("JPY"));
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_revenue", buyMoney);
                eventValue.put("af_content_type", "category_a");
                eventValue.put("af_content_id", purchase.getOrderId());
                eventValue.put("af_currency", "JPY");
                AppsFlyerLib.getInstance().trackEvent(_gameActivity, "af_purchase", eventValue);

                // Consumes only when the bought sku matches the one pay stored, which lets that
                // product be bought again. A purchase of another sku stays owned until consume
                // finds it during a later inventory query.
                if (purchase.getSku().equals(sku + "")) {
                    Log.e(TAG, "-------------------支付成功之后如果需要重复购买的话，需要进行消耗商品");
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
            } else {
                Log.e(TAG, "-------------------购买失败");
                recallLua( "faild|支付失败" );
            }
        }
    };

    // 调用了consumeAsync()函数之后，回调函数是public void onConsumeFinished(
    // Purchase purchase, IabResult result)
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // result：消耗的返回结果
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // The result is only logged. Lua was already answered in the purchase listener, so a
            // failed consume does not change what the game was told.
            Log.e(TAG, "-----消耗回调:");
            if (mHelper == null) {
                Log.e(TAG, "-------------------消耗失败：mIabhelp == null");
                return;
            }

            // Logs success only when the consumed product is the one from the latest pay. Consumes
            // triggered by the startup inventory query usually log nothing here.
            if (result.isSuccess()) {
                if (purchase.getSku().equals(sku + "")) {
                    Log.e(TAG, "-------------------消耗成功:" + purchase.getOriginalJson());
                }
            } else {
                Log.e(TAG, "-------------------消耗失败");
            }
        }
    };

    // 消耗查询结果中第一个已购买的商品
    public static void consume(Inventory inventory) {
        // Checks sku1 through sku8 in that order and consumes only the first one that is owned.
        // For example, if both sku2 and sku5 are owned, only sku2 is consumed now and sku5 waits
        // for the next inventory query. mHelper must be non-null; the inventory listener checks
        // this before calling.
        if (inventory.hasPurchase(PlatformConfig.sku1)) {
            Log.e(TAG, "-------------------premiumPurchase1:");
            mHelper.consumeAsync(inventory.getPurchase(PlatformConfig.sku1 + ""),
                    mConsumeFinishedListener);
        } else if (inventory.hasPurchase(PlatformConfig.sku2)) {
            Log.e(TAG, "-------------------premiumPurchase2:");
            mHelper.consumeAsync(inventory.getPurchase(PlatformConfig.sku2 + ""),
                    mConsumeFinishedListener);
        } else if (inventory.hasPurchase(PlatformConfig.sku3)) {
            Log.e(TAG, "-------------------premiumPurchase3:");
            mHelper.consumeAsync(inventory.getPurchase(PlatformConfig.sku3 + ""),
                    mConsumeFinishedListener);
        } else if (inventory.hasPurchase(PlatformConfig.sku4)) {
            Log.e(TAG, "-------------------premiumPurchase4:");
            mHelper.consumeAsync(inventory.getPurchase(PlatformConfig.sku4 + ""),
                    mConsumeFinishedListener);
        } else if (inventory.hasPurchase(PlatformConfig.sku5)) {
            Log.e(TAG, "-------------------premiumPurchase5:");
            mHelper.consumeAsync(inventory.getPurchase(PlatformConfig.sku5 + ""),
                    mConsumeFinishedListener);
        } else if (inventory.hasPurchase(PlatformConfig.sku6)) {
            Log.e(TAG, "-------------------premiumPurchase6:");
            mHelper.consumeAsync(inventory.getPurchase(PlatformConfig.sku6 + ""),
                    mConsumeFinishedListener);
        } else if (inventory.hasPurchase(PlatformConfig.sku7)) {
            Log.e(TAG, "-------------------premiumPurchase7:");
            mHelper.consumeAsync(inventory.getPurchase(PlatformConfig.sku7 + ""),
                    mConsumeFinishedListener);
        } else if (inventory.hasPurchase(PlatformConfig.sku8)) {
            Log.e(TAG, "-------------------premiumPurchase8:");
            mHelper.consumeAsync(inventory.getPurchase(PlatformConfig.sku8 + ""),
                    mConsumeFinishedListener);
        }
    }

    public static void onDestroy() {
        // Dispose errors are caught, so mHelper is always set to null afterwards. The listeners
        // test for null and ignore callbacks that arrive after teardown.
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mHelper = null;
    }

    /**
     * The order of steps matters. Facebook is initialised and activated before newLogger, and then
     * the helper is built with the public key from PlatformConfig. Any exception in these steps is
     * only logged, which can leave logger or mHelper unset.
     */
    public static void initPlatform(Activity gameActivity) {
        _gameActivity = gameActivity;
        try {
            FacebookSdk.sdkInitialize(_gameActivity);
            AppEventsLogger.activateApp(_gameActivity.getApplication());
            logger = AppEventsLogger.newLogger(_gameActivity.getApplication(),
                    PlatformConfig.facebook_ad_id);

            // 传入上下文和公钥，用于校验购买结果
            mHelper = new IabHelper(_gameActivity, PlatformConfig.appkey);
            mHelper.enableDebugLogging(true);

            // 初始化启动
            // 这里代码在sdk客户端并不是同步执行的
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    // 失败
                    if (!result.isSuccess()) {
                        // When setup fails, no inventory query runs, so products still owned from
                        // earlier sessions are not consumed this session.
                        Log.e(TAG, "-------------------初始化失败");
                        return;
                    }

                    Log.e(TAG, "-------------------初始化成功");

                    // Have we been disposed of in the meantime? If so, quit.
                    // 检验mHelper是否已经销毁
                    if (mHelper == null) {
                        return;
                    }

                    // 查询已拥有的商品，一般是在程序开始的时候
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Only swaps the stored activity. Later dialogs, UI-thread switches, purchase flows and
     * AppsFlyer events use the new one.
     */
    public static void setCurrentActivity(Activity currentActivity) {
        Log.e(TAG, "setCurrentActivity calling...");
        _gameActivity = currentActivity;
    }

    /**
     * Only stores the Lua callback, on the UI thread. Nothing here signs in or replies, so the
     * handle waits for a later recallLua.
     */
    public static void login(final int luaFunc) {
        Log.e(TAG, "login calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "login run calling...");
                    setLuaFunc(luaFunc);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Like login, this only stores the callback handle. The account switch itself is driven from
     * Lua or through changeAccountTip.
     */
    public static void switchAccount(final int luaFunc) {
        Log.e(TAG, "switchAccount calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "switchAccount run calling...");
                    setLuaFunc(luaFunc);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Stores the handle and nothing else; no reply is sent from here.
     */
    public static void logout(final int luaFunc) {
        Log.e(TAG, "logout calling...luaFunc=" + luaFunc);
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "logout run calling...");
                    setLuaFunc(luaFunc);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * sku is written on the calling thread before the switch to the UI thread, while luaFunc and
     * money are stored inside the runnable. The orderId travels as the developer payload and comes
     * back in the success reply.
     */
    public static void pay(final int luaFunc, final String orderId, final String sku, final int money) {
        Log.e(TAG, "pay calling...");
        Log.e(TAG, "luaFunc=" + luaFunc);
        PlatformGoogle.sku = sku;
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "pay run calling...");
                    setLuaFunc(luaFunc);
                    buyMoney = money;

                    // 启动购买流程
                    mHelper.launchPurchaseFlow(_gameActivity, PlatformGoogle.sku, IabHelper.ITEM_TYPE_INAPP,
                            RC_REQUEST, mPurchaseFinishedListener, orderId);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Only logs on the UI thread. The luaFunc argument is neither stored nor answered.
     */
    public static void exitGame(final int luaFunc) {
        Log.e(TAG, "exit calling...");
        Log.e(TAG, "luaFunc=" + luaFunc);
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "exitGame run calling...");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Replies to Lua with Settings.Secure.ANDROID_ID. The handle is stored before recallLua
     * because recallLua reads _luaFunc at the moment it is called.
     */
    public static void getImei(final int luaFunc) {
        Log.e(TAG, "getImei calling...");
        Log.e(TAG, "luaFunc=" + luaFunc);
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "exitGame run calling...");
                    setLuaFunc(luaFunc);
                    String imei = Settings.Secure.getString(_gameActivity.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    Log.e(TAG, "===imei====" + imei);
                    recallLua(imei);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Maps three action names to Facebook and AppsFlyer events of the same name, each carrying
     * roleId and level. roleName, power, vip and serverId are not sent, and chargeSuccess or any
     * other action logs nothing.
     */
    public static void submitLoginInfo(final String action, final String roleId, final String roleName,final String power,final String vip,final int lv,final String serverId) {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle fbParams = new Bundle();
                    fbParams.putString("fb_content_id", roleId);
                    fbParams.putInt("fb_mobile_level_achieved", lv);
                    Map<String, Object> afParams = new HashMap<String, Object>();
                    afParams.put("af_customer_user_id", roleId);
                    afParams.put("af_level", lv);
                    if(action.equals("levelUp")) {
                        logger.logEvent("levelUp", fbParams);
                        AppsFlyerLib.getInstance().trackEvent(_gameActivity,"levelUp",afParams);
                    } else if( action.equals("createRole")){
                        logger.logEvent("createRole",fbParams);
                        AppsFlyerLib.getInstance().trackEvent(_gameActivity,"createRole",afParams);
                    } else if( action.equals("loginSuccess")){
                        logger.logEvent("loginSuccess",fbParams);
                        AppsFlyerLib.getInstance().trackEvent(_gameActivity,"loginSuccess",afParams);
                    } else if( action.equals("chargeSuccess")){
                        // 充值成功不上报事件
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }
}
