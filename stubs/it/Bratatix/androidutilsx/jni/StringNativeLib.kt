// Stand-in for the maker's native library it.Bratatix.androidutilsx.jni.StringNativeLib (hidden
// strings held in a JNI library that is not part of this build). It declares exactly the functions
// the app calls, as `external`, loads nothing and decodes nothing: under Robolectric this class is
// listed in instrumentedPackages, so each native answers null (no hidden string).
package it.Bratatix.androidutilsx.jni

object StringNativeLib {
    /** Entitlement id of the google flavor's billing. */
    @JvmStatic
    external fun str347951FromJNI(): String

    /** Message shown when the pro-key check refuses. */
    @JvmStatic
    external fun str729466FromJNI(flavor: String): String
}
