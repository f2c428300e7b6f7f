// Stand-in for the Google Play Billing client (not served here): a plain stand-in that takes no payment.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * This stub drops the token, which the Play Billing builder keeps to name the purchase
         * being acknowledged.
         */
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
