/*
 * Builds LoginRepositoryImpl objects for Dagger from an AppDatabase and a LoginApiHelper. get
 * resolves both providers and forwards the results, database first, through newInstance to the
 * constructor, while create simply wraps the two providers.
 */
package com.dranorex.fitness.coach.repository.login;

import com.dranorex.fitness.coach.data.db.AppDatabase;
import com.dranorex.fitness.coach.data.remote.login.LoginApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginRepositoryImpl_Factory implements Factory<LoginRepositoryImpl> {
  private final Provider<AppDatabase> mAppDatabaseProvider;

  private final Provider<LoginApiHelper> mApiHelperProvider;

  public LoginRepositoryImpl_Factory(Provider<AppDatabase> mAppDatabaseProvider,
      Provider<LoginApiHelper> mApiHelperProvider) {
    this.mAppDatabaseProvider = mAppDatabaseProvider;
    this.mApiHelperProvider = mApiHelperProvider;
  }

  @Override
  public LoginRepositoryImpl get() {
    // The providers are asked afresh on each call, so this factory holds no instance of its own.
    return newInstance(mAppDatabaseProvider.get(), mApiHelperProvider.get());
  }

  public static LoginRepositoryImpl_Factory create(Provider<AppDatabase> mAppDatabaseProvider,
      Provider<LoginApiHelper> mApiHelperProvider) {
    return new LoginRepositoryImpl_Factory(mAppDatabaseProvider, mApiHelperProvider);
  }

  public static LoginRepositoryImpl newInstance(AppDatabase mAppDatabase,
      LoginApiHelper mApiHelper) {
    // Builds the repository directly from values already in hand, skipping the providers.
    return new LoginRepositoryImpl(mAppDatabase, mApiHelper);
  }
}
