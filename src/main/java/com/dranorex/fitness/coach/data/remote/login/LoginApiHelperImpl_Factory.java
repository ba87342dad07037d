/*
 * Produces LoginApiHelperImpl objects from two Retrofit providers, the second meant for calls with
 * an increased time-out. get() fetches one Retrofit from each provider and delegates to
 * newInstance. Every get() therefore constructs a separate helper.
 */
package com.dranorex.fitness.coach.data.remote.login;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class LoginApiHelperImpl_Factory implements Factory<LoginApiHelperImpl> {
  private final Provider<Retrofit> mRetrofitProvider;

  private final Provider<Retrofit> mRetrofitIncreasedTimeOutProvider;

  public LoginApiHelperImpl_Factory(Provider<Retrofit> mRetrofitProvider,
      Provider<Retrofit> mRetrofitIncreasedTimeOutProvider) {
    this.mRetrofitProvider = mRetrofitProvider;
    this.mRetrofitIncreasedTimeOutProvider = mRetrofitIncreasedTimeOutProvider;
  }

  @Override
  public LoginApiHelperImpl get() {
    return newInstance(mRetrofitProvider.get(), mRetrofitIncreasedTimeOutProvider.get());
  }

  public static LoginApiHelperImpl_Factory create(Provider<Retrofit> mRetrofitProvider,
      Provider<Retrofit> mRetrofitIncreasedTimeOutProvider) {
    return new LoginApiHelperImpl_Factory(mRetrofitProvider, mRetrofitIncreasedTimeOutProvider);
  }

  /**
   * Callers can build a helper directly with two Retrofit objects and no providers. The order must
   * match the constructor, since the compiler cannot tell the two clients apart.
   */
  public static LoginApiHelperImpl newInstance(Retrofit mRetrofit,
      Retrofit mRetrofitIncreasedTimeOut) {
    return new LoginApiHelperImpl(mRetrofit, mRetrofitIncreasedTimeOut);
  }
}
