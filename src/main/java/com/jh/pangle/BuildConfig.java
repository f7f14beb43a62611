package com.jh.pangle;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "bubble.tea.sort.boba.diy.sorting.games";
  public static final String BUILD_TYPE = "release";
}
