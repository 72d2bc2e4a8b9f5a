// Stand-in for Play Billing's com.android.billingclient.api.Purchase (the library cannot be had here):
// a completed store purchase. The billing stand-ins answer unpaid, so nothing creates one.
package com.android.billingclient.api;

public final class Purchase {
    /**
     * The only constructor is private here, unlike Play Billing, whose Purchase takes the purchase
     * JSON and a signature.
     */
    private Purchase() {
    }
}
