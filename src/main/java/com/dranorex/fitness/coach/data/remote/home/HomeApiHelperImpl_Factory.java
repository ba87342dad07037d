/*
 * Builds HomeApiHelperImpl objects for injection from two Retrofit providers, one plain and one
 * for increased time-outs. get() pulls a Retrofit from each provider on every call and passes both
 * to newInstance, so each call yields a new helper. The constructor and create only store the
 * providers.
 */
package com.dranorex.fitness.coach.data.remote.home;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class HomeApiHelperImpl_Factory implements Factory<HomeApiHelperImpl> {
  private final Provider<Retrofit> mRetrofitProvider;

  private final Provider<Retrofit> mRetrofitIncreasedTimeOutProvider;

  public HomeApiHelperImpl_Factory(Provider<Retrofit> mRetrofitProvider,
      Provider<Retrofit> mRetrofitIncreasedTimeOutProvider) {
    this.mRetrofitProvider = mRetrofitProvider;
    this.mRetrofitIncreasedTimeOutProvider = mRetrofitIncreasedTimeOutProvider;
  }

  @Override
  public HomeApiHelperImpl get() {
    return newInstance(mRetrofitProvider.get(), mRetrofitIncreasedTimeOutProvider.get());
  }

  public static HomeApiHelperImpl_Factory create(Provider<Retrofit> mRetrofitProvider,
      Provider<Retrofit> mRetrofitIncreasedTimeOutProvider) {
    return new HomeApiHelperImpl_Factory(mRetrofitProvider, mRetrofitIncreasedTimeOutProvider);
  }

  /**
   * Both parameters are Retrofit, so only their order tells them apart. Swapping them still
   * compiles but gives the helper the wrong client.
   */
  public static HomeApiHelperImpl newInstance(Retrofit mRetrofit,
      Retrofit mRetrofitIncreasedTimeOut) {
    return new HomeApiHelperImpl(mRetrofit, mRetrofitIncreasedTimeOut);
  }
}
