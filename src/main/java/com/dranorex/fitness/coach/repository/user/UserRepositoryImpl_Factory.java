/*
 * Supplies UserRepositoryImpl objects: the factory keeps one provider for the AppDatabase and one
 * for the UserApiHelper, and get() resolves both and passes them through newInstance to the
 * repository constructor. create() is the static way to build the factory, and newInstance builds
 * a repository from dependencies already in hand.
 */
package com.dranorex.fitness.coach.repository.user;

import com.dranorex.fitness.coach.data.db.AppDatabase;
import com.dranorex.fitness.coach.data.remote.user.UserApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserRepositoryImpl_Factory implements Factory<UserRepositoryImpl> {
  private final Provider<AppDatabase> mAppDatabaseProvider;

  private final Provider<UserApiHelper> mApiHelperProvider;

  public UserRepositoryImpl_Factory(Provider<AppDatabase> mAppDatabaseProvider,
      Provider<UserApiHelper> mApiHelperProvider) {
    this.mAppDatabaseProvider = mAppDatabaseProvider;
    this.mApiHelperProvider = mApiHelperProvider;
  }

  @Override
  public UserRepositoryImpl get() {
    // Both providers are asked on every call, and newInstance calls the constructor, so each get()
    // returns a new repository.
    return newInstance(mAppDatabaseProvider.get(), mApiHelperProvider.get());
  }

  public static UserRepositoryImpl_Factory create(Provider<AppDatabase> mAppDatabaseProvider,
      Provider<UserApiHelper> mApiHelperProvider) {
    return new UserRepositoryImpl_Factory(mAppDatabaseProvider, mApiHelperProvider);
  }

  public static UserRepositoryImpl newInstance(AppDatabase mAppDatabase, UserApiHelper mApiHelper) {
    return new UserRepositoryImpl(mAppDatabase, mApiHelper);
  }
}
