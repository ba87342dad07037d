/*
 * Supplies the standard Retrofit from AppModule.getRetrofit, asking the module on each get() and
 * rejecting null.
 */
package com.dranorex.fitness.coach.di.application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class AppModule_GetRetrofitFactory implements Factory<Retrofit> {
  private final AppModule module;

  public AppModule_GetRetrofitFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    return getRetrofit(module);
  }

  public static AppModule_GetRetrofitFactory create(AppModule module) {
    return new AppModule_GetRetrofitFactory(module);
  }

  /**
   * A null Retrofit from the module throws NullPointerException with the message shown.
   */
  public static Retrofit getRetrofit(AppModule instance) {
    return Preconditions.checkNotNull(instance.getRetrofit(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
