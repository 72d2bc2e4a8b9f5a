/*
 * Firebase messaging service; all its behaviour comes from AppMessagingService.
 */
package it.Bratatix.spesaelettrica

import ads.AppMessagingService
import android.annotation.SuppressLint

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class MyFirebaseMessagingService : AppMessagingService()
