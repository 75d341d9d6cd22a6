/* Stand-in for Google Play Billing's connection callback (the Play service is not available here). */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
