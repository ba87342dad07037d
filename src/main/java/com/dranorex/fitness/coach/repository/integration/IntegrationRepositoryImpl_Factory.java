/*
 * Builds IntegrationRepositoryImpl objects for Dagger from an AppDatabase and an
 * IntegrationApiHelper. The factory keeps one provider for each, and get resolves both and
 * forwards them, database first, through newInstance to the constructor; create only wraps the
 * providers.
 */
package com.dranorex.fitness.coach.repository.integration;

import com.dranorex.fitness.coach.data.db.AppDatabase;
import com.dranorex.fitness.coach.data.remote.integration.IntegrationApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IntegrationRepositoryImpl_Factory implements Factory<IntegrationRepositoryImpl> {
  private final Provider<AppDatabase> mAppDatabaseProvider;

  private final Provider<IntegrationApiHelper> mApiHelperProvider;

  public IntegrationRepositoryImpl_Factory(Provider<AppDatabase> mAppDatabaseProvider,
      Provider<IntegrationApiHelper> mApiHelperProvider) {
    this.mAppDatabaseProvider = mAppDatabaseProvider;
    this.mApiHelperProvider = mApiHelperProvider;
  }

  @Override
  public IntegrationRepositoryImpl get() {
    // Both dependencies are looked up on every call rather than cached by this factory, so sharing
    // depends on the providers' own bindings.
    return newInstance(mAppDatabaseProvider.get(), mApiHelperProvider.get());
  }

  public static IntegrationRepositoryImpl_Factory create(
      Provider<AppDatabase> mAppDatabaseProvider, Provider<IntegrationApiHelper> mApiHelperProvider) {
    return new IntegrationRepositoryImpl_Factory(mAppDatabaseProvider, mApiHelperProvider);
  }

  public static IntegrationRepositoryImpl newInstance(AppDatabase mAppDatabase,
      IntegrationApiHelper mApiHelper) {
    // Does no checking of its arguments; any null passed here reaches the constructor unchanged.
    return new IntegrationRepositoryImpl(mAppDatabase, mApiHelper);
  }
}
