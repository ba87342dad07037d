package com.dranorex.fitness.coach;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean PRODUCTION = true;
  public static final String APPLICATION_ID = "com.dranorex.fitness.coach";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mobile";
  public static final int VERSION_CODE = 116;
  public static final String VERSION_NAME = "1.1.6";
  public static final String ANT_MEDIA_SERVER_URL_DEV = "wss://media.coach-platform.example/WebRTCAppEE/websocket";
  public static final String ANT_MEDIA_SERVER_URL_PRODUCTION = "wss://media.coach-platform.example/prod/websocket";
  public static final String ANT_MEDIA_SERVER_URL_STAGING = "wss://media.coach-platform.example/staging/websocket";
  public static final String APP_DATABASE_NAME_DEV = "com_dranorex_fitness_member_app_dev.db";
  public static final String APP_DATABASE_NAME_PRODUCTION = "appDatabase.db";
  public static final String APP_DATABASE_NAME_STAGING = "com_dranorex_fitness_member_app_staging.db";
  public static final String BASE_API_URL_DEV = "https://dev.api.coach-platform.example/";
  public static final String BASE_API_URL_PRODUCTION = "https://api.coach-platform.example/";
  public static final String BASE_API_URL_STAGING = "https://staging.api.coach-platform.example/";
  public static final boolean BRANCH_IO_TEST_MODE = true;
  public static final boolean IS_MOBILE_APP = true;
  public static final String BUILD_TIME = new SimpleDateFormat("dd_MMM_hh_mm_a", Locale.getDefault()).format(new Date(1643199130769L)).toUpperCase();
}
