/*
 * Exposes AppModule.getLoginApiHelper as a Factory of LoginApiHelper. Each get() re-invokes the
 * module method and checks its result for null.
 */
package com.dranorex.fitness.coach.di.application;

import com.dranorex.fitness.coach.data.remote.login.LoginApiHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetLoginApiHelperFactory implements
    Factory<LoginApiHelper> {
  private final AppModule module;

  public AppModule_GetLoginApiHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public LoginApiHelper get() {
    return getLoginApiHelper(module);
  }

  public static AppModule_GetLoginApiHelperFactory create(AppModule module) {
    return new AppModule_GetLoginApiHelperFactory(module);
  }

  /**
   * checkNotNull returns the helper as is when present and throws NullPointerException with the
   * message otherwise.
   */
  public static LoginApiHelper getLoginApiHelper(AppModule instance) {
    return Preconditions.checkNotNull(instance.getLoginApiHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
