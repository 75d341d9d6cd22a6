/* Stand-in for Google Play Billing's result of a call: its response code. */
package com.android.billingclient.api;

public class BillingResult {
    /**
     * Lacks the library's debug message.
     */
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
