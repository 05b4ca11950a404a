package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the billing sample's Google Play billing helper. It answers unpaid and at once:
 * setup succeeds, the inventory is empty, the purchase flow fails with no purchase, and consuming
 * fails, since nothing is owned. Setup, query, purchase, consume and dispose are logged under
 * the tag IabHelper; after dispose() the first four throw IllegalStateException.
 */
public class IabHelper {

    public static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "IabHelper";
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int OK = 0;
    private static final int ITEM_NOT_OWNED = 8;

    private boolean disposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The key is ignored here; the sample's helper keeps it to verify purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
        Log.i(TAG, "created for " + context.getPackageName());
    }

    /**
     * Empty here; in the sample this switches the helper's debug logging.
     */
    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        logCall("startSetup");
        listener.onIabSetupFinished(new IabResult(OK));
    }

    /**
     * Unlike the sample, which throws unless setup has finished, no call here checks setup.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        logCall("queryInventoryAsync");
        listener.onQueryInventoryFinished(new IabResult(OK), new Inventory());
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        logCall("launchPurchaseFlow " + itemType + " " + sku + " payload=" + extraData);
        listener.onIabPurchaseFinished(new IabResult(BILLING_UNAVAILABLE), null);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        logCall("consumeAsync " + purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(ITEM_NOT_OWNED));
    }

    public void dispose() {
        Log.i(TAG, "dispose");
        disposed = true;
    }

    // Logs the call; once disposed, refuses it.
    private void logCall(String call) {
        Log.i(TAG, call);
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed: " + call);
        }
    }
}
