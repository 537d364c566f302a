package com.pelveza.android.payment.cashfree;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.pelveza.android.payment.cashfree";
  @Deprecated
  public static final String APPLICATION_ID = "com.pelveza.android.payment.cashfree";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 114;
  public static final String VERSION_NAME = "1.1.4";
}
