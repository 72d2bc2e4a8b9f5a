package it.ettoregallina.spesaelettrica.huawei;

/**
 * The build's constants (the huawei flavor, release build); version as in AndroidManifest.xml.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "it.ettoregallina.spesaelettrica.huawei";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
