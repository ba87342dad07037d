/*
 * Builds ActivityRepositoryImpl objects for Dagger from an AppDatabase and a HomeApiHelper. get
 * asks both providers for a value and passes them, database first, to newInstance, which only
 * calls the constructor; create wraps the providers without resolving them.
 */
package com.dranorex.fitness.coach.repository.home;

import com.dranorex.fitness.coach.data.db.AppDatabase;
import com.dranorex.fitness.coach.data.remote.home.HomeApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityRepositoryImpl_Factory implements Factory<ActivityRepositoryImpl> {
  private final Provider<AppDatabase> mAppDatabaseProvider;

  private final Provider<HomeApiHelper> mApiHelperProvider;

  public ActivityRepositoryImpl_Factory(Provider<AppDatabase> mAppDatabaseProvider,
      Provider<HomeApiHelper> mApiHelperProvider) {
    this.mAppDatabaseProvider = mAppDatabaseProvider;
    this.mApiHelperProvider = mApiHelperProvider;
  }

  @Override
  public ActivityRepositoryImpl get() {
    // Each call asks both providers again, so whether the dependencies are shared depends on how
    // they are bound.
    return newInstance(mAppDatabaseProvider.get(), mApiHelperProvider.get());
  }

  public static ActivityRepositoryImpl_Factory create(Provider<AppDatabase> mAppDatabaseProvider,
      Provider<HomeApiHelper> mApiHelperProvider) {
    return new ActivityRepositoryImpl_Factory(mAppDatabaseProvider, mApiHelperProvider);
  }

  public static ActivityRepositoryImpl newInstance(AppDatabase mAppDatabase,
      HomeApiHelper mApiHelper) {
    // Lets callers that already hold both dependencies build the repository without any providers.
    return new ActivityRepositoryImpl(mAppDatabase, mApiHelper);
  }
}
