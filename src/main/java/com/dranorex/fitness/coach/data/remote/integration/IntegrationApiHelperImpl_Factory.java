/*
 * Supplies IntegrationApiHelperImpl instances from a standard Retrofit provider and an increased
 * time-out Retrofit provider. Each get() call reads both providers afresh and builds a new helper
 * through newInstance. create is a static shortcut for the constructor and does no other work.
 */
package com.dranorex.fitness.coach.data.remote.integration;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class IntegrationApiHelperImpl_Factory implements Factory<IntegrationApiHelperImpl> {
  private final Provider<Retrofit> mRetrofitProvider;

  private final Provider<Retrofit> mRetrofitIncreasedTimeOutProvider;

  public IntegrationApiHelperImpl_Factory(Provider<Retrofit> mRetrofitProvider,
      Provider<Retrofit> mRetrofitIncreasedTimeOutProvider) {
    this.mRetrofitProvider = mRetrofitProvider;
    this.mRetrofitIncreasedTimeOutProvider = mRetrofitIncreasedTimeOutProvider;
  }

  @Override
  public IntegrationApiHelperImpl get() {
    return newInstance(mRetrofitProvider.get(), mRetrofitIncreasedTimeOutProvider.get());
  }

  public static IntegrationApiHelperImpl_Factory create(Provider<Retrofit> mRetrofitProvider,
      Provider<Retrofit> mRetrofitIncreasedTimeOutProvider) {
    return new IntegrationApiHelperImpl_Factory(mRetrofitProvider, mRetrofitIncreasedTimeOutProvider);
  }

  /**
   * The first argument must be the standard client and the second the increased time-out one. Both
   * are typed Retrofit, so a swap is not caught at compile time.
   */
  public static IntegrationApiHelperImpl newInstance(Retrofit mRetrofit,
      Retrofit mRetrofitIncreasedTimeOut) {
    return new IntegrationApiHelperImpl(mRetrofit, mRetrofitIncreasedTimeOut);
  }
}
