// Stand-in for the maker's native library it.Bratatix.androidutilsx.jni.AndroidUtilsNativeLib (a JNI
// library that is not part of this build). It declares exactly the functions the app calls, as
// `external`, and loads nothing: under Robolectric this class is listed in instrumentedPackages, so
// each native answers its default (0, 0f, null) and every licence, tamper and emulator check stays
// in force (not debuggable, not an emulator, key refused, no installer known).
package it.Bratatix.androidutilsx.jni

import android.content.Context

object AndroidUtilsNativeLib {
    /** Application flags bits (ApplicationInfo.FLAG_*); the splash and MyApplication test bits 1 and 2. */
    @JvmStatic
    external fun hty7reFromJNI(context: Context): Int

    /** Emulator score; the app treats >= 15749651 as an emulator. */
    @JvmStatic
    external fun a9gtewFromJNI(): Int

    /** Licence value of the store build; the app needs >= 4.2f. */
    @JvmStatic
    external fun b874rdFromJNI(context: Context, flavor: String): Float

    /** Licence value of an installed pro-key package; the app needs >= 4.2f. */
    @JvmStatic
    external fun bs2olhFromJNI(context: Context, packageName: String, flavor: String): Float

    /** Installer of the given package, or null. */
    @JvmStatic
    external fun dejcr6FromJNI(context: Context, packageName: String): String?

    /** Installer of this app, or null. */
    @JvmStatic
    external fun j74fijFromJNI(context: Context): String?
}
