package com.example.android.trivialdrivesample.util;

/**
 * Stand-in for the billing sample's result of a Google Play billing call: response 0 is success.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return response + " " + message;
    }
}
