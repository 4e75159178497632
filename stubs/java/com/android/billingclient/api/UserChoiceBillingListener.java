// Stand-in for Google Play Billing's UserChoiceBillingListener (not served here).
package com.android.billingclient.api;

public interface UserChoiceBillingListener {
    void userSelectedAlternativeBilling(UserChoiceDetails userChoiceDetails);
}
