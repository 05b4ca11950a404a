package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Stand-in for the Facebook SDK's app-event logger (ad events). Nothing is sent: each event is
 * logged under the tag AppEventsLogger, so a run shows what Facebook would receive.
 */
public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";
    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static void activateApp(Application application) {
        Log.i(TAG, "activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        Log.i(TAG, "newLogger " + applicationId);
        return new AppEventsLogger(applicationId);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i(TAG, applicationId + " logPurchase " + purchaseAmount + " " + currency);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, applicationId + " logEvent " + eventName + " " + parameters);
    }
}
