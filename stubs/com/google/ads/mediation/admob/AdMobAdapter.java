// Stand-in for Google's AdMob mediation adapter com.google.ads.mediation.admob.AdMobAdapter (the SDK
// cannot be had here): the app only names this class as the key of its network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
