/*
 * Builds RoomRepositoryImpl objects for Dagger from an AppDatabase and a HomeApiHelper. get
 * resolves both providers and forwards them, database first, through newInstance to the
 * constructor; create only wraps the providers.
 */
package com.dranorex.fitness.coach.repository.room;

import com.dranorex.fitness.coach.data.db.AppDatabase;
import com.dranorex.fitness.coach.data.remote.home.HomeApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RoomRepositoryImpl_Factory implements Factory<RoomRepositoryImpl> {
  private final Provider<AppDatabase> mAppDatabaseProvider;

  private final Provider<HomeApiHelper> mApiHelperProvider;

  public RoomRepositoryImpl_Factory(Provider<AppDatabase> mAppDatabaseProvider,
      Provider<HomeApiHelper> mApiHelperProvider) {
    this.mAppDatabaseProvider = mAppDatabaseProvider;
    this.mApiHelperProvider = mApiHelperProvider;
  }

  @Override
  public RoomRepositoryImpl get() {
    // The lookup happens per call, leaving any sharing of the database or helper to their
    // bindings.
    return newInstance(mAppDatabaseProvider.get(), mApiHelperProvider.get());
  }

  public static RoomRepositoryImpl_Factory create(Provider<AppDatabase> mAppDatabaseProvider,
      Provider<HomeApiHelper> mApiHelperProvider) {
    return new RoomRepositoryImpl_Factory(mAppDatabaseProvider, mApiHelperProvider);
  }

  public static RoomRepositoryImpl newInstance(AppDatabase mAppDatabase, HomeApiHelper mApiHelper) {
    // No null checks are made; the arguments go straight to the constructor.
    return new RoomRepositoryImpl(mAppDatabase, mApiHelper);
  }
}
