// Stand-in for Google Play Billing 3.x's com.android.billingclient.api.BillingResult (Play's billing
// service can't be had here): the response code and debug message of a stand-in BillingClient call.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
