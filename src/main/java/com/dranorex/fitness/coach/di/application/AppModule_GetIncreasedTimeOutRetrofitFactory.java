/*
 * Supplies the Retrofit built for increased time-outs, taken from
 * AppModule.getIncreasedTimeOutRetrofit. This is a separate binding from the standard Retrofit
 * factory even though both produce Retrofit.
 */
package com.dranorex.fitness.coach.di.application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class AppModule_GetIncreasedTimeOutRetrofitFactory implements Factory<Retrofit> {
  private final AppModule module;

  public AppModule_GetIncreasedTimeOutRetrofitFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    return getIncreasedTimeOutRetrofit(module);
  }

  public static AppModule_GetIncreasedTimeOutRetrofitFactory create(AppModule module) {
    return new AppModule_GetIncreasedTimeOutRetrofitFactory(module);
  }

  /**
   * Each call goes back to the module and throws NullPointerException if the module returns null.
   */
  public static Retrofit getIncreasedTimeOutRetrofit(AppModule instance) {
    return Preconditions.checkNotNull(instance.getIncreasedTimeOutRetrofit(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
