/*
 * Creates UserApiHelperImpl objects for injection, fed by a plain Retrofit provider and an
 * increased time-out Retrofit provider. On each get() both providers are queried and newInstance
 * builds a fresh helper. Nothing is cached here.
 */
package com.dranorex.fitness.coach.data.remote.user;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class UserApiHelperImpl_Factory implements Factory<UserApiHelperImpl> {
  private final Provider<Retrofit> mRetrofitProvider;

  private final Provider<Retrofit> mRetrofitIncreasedTimeOutProvider;

  public UserApiHelperImpl_Factory(Provider<Retrofit> mRetrofitProvider,
      Provider<Retrofit> mRetrofitIncreasedTimeOutProvider) {
    this.mRetrofitProvider = mRetrofitProvider;
    this.mRetrofitIncreasedTimeOutProvider = mRetrofitIncreasedTimeOutProvider;
  }

  @Override
  public UserApiHelperImpl get() {
    return newInstance(mRetrofitProvider.get(), mRetrofitIncreasedTimeOutProvider.get());
  }

  public static UserApiHelperImpl_Factory create(Provider<Retrofit> mRetrofitProvider,
      Provider<Retrofit> mRetrofitIncreasedTimeOutProvider) {
    return new UserApiHelperImpl_Factory(mRetrofitProvider, mRetrofitIncreasedTimeOutProvider);
  }

  /**
   * Argument order carries the meaning here: first the standard client, then the increased
   * time-out client, both of type Retrofit.
   */
  public static UserApiHelperImpl newInstance(Retrofit mRetrofit,
      Retrofit mRetrofitIncreasedTimeOut) {
    return new UserApiHelperImpl(mRetrofit, mRetrofitIncreasedTimeOut);
  }
}
