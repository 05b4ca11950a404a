package com.example.android.trivialdrivesample.util;

/**
 * Stand-in for the billing sample's result of a Google Play billing call: response 0 is success.
 */
public class IabResult {

    private final int response;

    /**
     * The sample's constructor also takes a message.
     */
    public IabResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
