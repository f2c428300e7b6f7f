// Stand-in for the Google Play Billing client (not served here): a plain stand-in that takes no payment.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
