/*
 * Builds SelectStudioRepositoryImpl objects for Dagger from an AppDatabase and a LoginApiHelper.
 * get resolves both providers on demand and forwards the results, database first, through
 * newInstance to the constructor; create merely stores the providers for later.
 */
package com.dranorex.fitness.coach.repository.selectstudio;

import com.dranorex.fitness.coach.data.db.AppDatabase;
import com.dranorex.fitness.coach.data.remote.login.LoginApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectStudioRepositoryImpl_Factory implements Factory<SelectStudioRepositoryImpl> {
  private final Provider<AppDatabase> mAppDatabaseProvider;

  private final Provider<LoginApiHelper> mApiHelperProvider;

  public SelectStudioRepositoryImpl_Factory(Provider<AppDatabase> mAppDatabaseProvider,
      Provider<LoginApiHelper> mApiHelperProvider) {
    this.mAppDatabaseProvider = mAppDatabaseProvider;
    this.mApiHelperProvider = mApiHelperProvider;
  }

  @Override
  public SelectStudioRepositoryImpl get() {
    // Dependencies are fetched each time get runs, not when the factory is created, so building
    // the factory stays cheap.
    return newInstance(mAppDatabaseProvider.get(), mApiHelperProvider.get());
  }

  public static SelectStudioRepositoryImpl_Factory create(
      Provider<AppDatabase> mAppDatabaseProvider, Provider<LoginApiHelper> mApiHelperProvider) {
    return new SelectStudioRepositoryImpl_Factory(mAppDatabaseProvider, mApiHelperProvider);
  }

  public static SelectStudioRepositoryImpl newInstance(AppDatabase mAppDatabase,
      LoginApiHelper mApiHelper) {
    // Usable on its own when both dependencies are already at hand.
    return new SelectStudioRepositoryImpl(mAppDatabase, mApiHelper);
  }
}
