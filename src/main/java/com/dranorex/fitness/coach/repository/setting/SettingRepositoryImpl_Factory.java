/*
 * Builds SettingRepositoryImpl objects for Dagger from an AppDatabase and a LoginApiHelper. get
 * resolves both providers and forwards them, database first, through newInstance to the
 * constructor, and create only wraps the providers without resolving them.
 */
package com.dranorex.fitness.coach.repository.setting;

import com.dranorex.fitness.coach.data.db.AppDatabase;
import com.dranorex.fitness.coach.data.remote.login.LoginApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingRepositoryImpl_Factory implements Factory<SettingRepositoryImpl> {
  private final Provider<AppDatabase> mAppDatabaseProvider;

  private final Provider<LoginApiHelper> mApiHelperProvider;

  public SettingRepositoryImpl_Factory(Provider<AppDatabase> mAppDatabaseProvider,
      Provider<LoginApiHelper> mApiHelperProvider) {
    this.mAppDatabaseProvider = mAppDatabaseProvider;
    this.mApiHelperProvider = mApiHelperProvider;
  }

  @Override
  public SettingRepositoryImpl get() {
    // Both providers are consulted on every call; this factory keeps no instance between calls.
    return newInstance(mAppDatabaseProvider.get(), mApiHelperProvider.get());
  }

  public static SettingRepositoryImpl_Factory create(Provider<AppDatabase> mAppDatabaseProvider,
      Provider<LoginApiHelper> mApiHelperProvider) {
    return new SettingRepositoryImpl_Factory(mAppDatabaseProvider, mApiHelperProvider);
  }

  public static SettingRepositoryImpl newInstance(AppDatabase mAppDatabase,
      LoginApiHelper mApiHelper) {
    // Passes its arguments to the constructor as given, so no null check happens here.
    return new SettingRepositoryImpl(mAppDatabase, mApiHelper);
  }
}
