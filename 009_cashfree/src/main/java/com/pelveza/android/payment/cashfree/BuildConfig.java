package com.pelveza.android.payment.cashfree;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  /** @deprecated For the library package name use LIBRARY_PACKAGE_NAME */
  @Deprecated
  public static final String APPLICATION_ID = "com.pelveza.android.payment.cashfree";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 109;
  public static final String VERSION_NAME = "1.0.9";
  public static final String LIBRARY_PACKAGE_NAME = "com.pelveza.android.payment.cashfree";
}
