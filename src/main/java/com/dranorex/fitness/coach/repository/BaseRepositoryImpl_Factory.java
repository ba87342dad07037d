/*
 * Creates BaseRepositoryImpl objects for Dagger, generic over an API helper type T that must
 * extend BaseApiHelper. get pulls a BaseDbHelper and a T from their providers and passes them to
 * newInstance, which hands them to the constructor in that same order.
 */
package com.dranorex.fitness.coach.repository;

import com.dranorex.fitness.coach.data.BaseApiHelper;
import com.dranorex.fitness.coach.data.db.BaseDbHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BaseRepositoryImpl_Factory<T extends BaseApiHelper> implements Factory<BaseRepositoryImpl<T>> {
  private final Provider<BaseDbHelper> mDbHelperProvider;

  private final Provider<T> mApiHelperProvider;

  public BaseRepositoryImpl_Factory(Provider<BaseDbHelper> mDbHelperProvider,
      Provider<T> mApiHelperProvider) {
    this.mDbHelperProvider = mDbHelperProvider;
    this.mApiHelperProvider = mApiHelperProvider;
  }

  @Override
  public BaseRepositoryImpl<T> get() {
    // The database helper is resolved before the API helper, matching the constructor's parameter
    // order.
    return newInstance(mDbHelperProvider.get(), mApiHelperProvider.get());
  }

  /**
   * The caller fixes T here; create only stores the two providers and resolves nothing until get
   * runs.
   */
  public static <T extends BaseApiHelper> BaseRepositoryImpl_Factory<T> create(
      Provider<BaseDbHelper> mDbHelperProvider, Provider<T> mApiHelperProvider) {
    return new BaseRepositoryImpl_Factory<T>(mDbHelperProvider, mApiHelperProvider);
  }

  public static <T extends BaseApiHelper> BaseRepositoryImpl<T> newInstance(BaseDbHelper mDbHelper,
      T mApiHelper) {
    return new BaseRepositoryImpl<T>(mDbHelper, mApiHelper);
  }
}
