/*
 * Provides LoginRepository from AppModule. get() delegates to the static getLoginRepository, which
 * calls the module once per request and null-checks the result.
 */
package com.dranorex.fitness.coach.di.application;

import com.dranorex.fitness.coach.repository.login.LoginRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetLoginRepositoryFactory implements Factory<LoginRepository> {
  private final AppModule module;

  public AppModule_GetLoginRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public LoginRepository get() {
    return getLoginRepository(module);
  }

  public static AppModule_GetLoginRepositoryFactory create(AppModule module) {
    return new AppModule_GetLoginRepositoryFactory(module);
  }

  /**
   * Returning null from AppModule.getLoginRepository makes this throw NullPointerException
   * carrying the message below.
   */
  public static LoginRepository getLoginRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.getLoginRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
