/*
 * Adapts AppModule.getUserApiHelper into a Factory of UserApiHelper. Each get() calls the module
 * again through the static getUserApiHelper and checks the result for null.
 */
package com.dranorex.fitness.coach.di.application;

import com.dranorex.fitness.coach.data.remote.user.UserApiHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetUserApiHelperFactory implements
    Factory<UserApiHelper> {
  private final AppModule module;

  public AppModule_GetUserApiHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UserApiHelper get() {
    return getUserApiHelper(module);
  }

  public static AppModule_GetUserApiHelperFactory create(AppModule module) {
    return new AppModule_GetUserApiHelperFactory(module);
  }

  /**
   * A null UserApiHelper from the module throws NullPointerException with the message given here.
   */
  public static UserApiHelper getUserApiHelper(AppModule instance) {
    return Preconditions.checkNotNull(instance.getUserApiHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
