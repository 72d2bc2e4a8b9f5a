// Stand-in for RevenueCat's com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener (the SDK
// cannot be had here): told the user's purchaser info, or why it could not be had.
package com.revenuecat.purchases.interfaces

import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.PurchasesError

interface ReceivePurchaserInfoListener {
    fun onReceived(purchaserInfo: PurchaserInfo)
    fun onError(error: PurchasesError)
}
