/*
 * Exposes the module's UserRepository through a Factory. get() forwards to the static
 * getUserRepository, which calls AppModule once per request and rejects null.
 */
package com.dranorex.fitness.coach.di.application;

import com.dranorex.fitness.coach.repository.user.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetUserRepositoryFactory implements Factory<UserRepository> {
  private final AppModule module;

  public AppModule_GetUserRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UserRepository get() {
    return getUserRepository(module);
  }

  public static AppModule_GetUserRepositoryFactory create(AppModule module) {
    return new AppModule_GetUserRepositoryFactory(module);
  }

  /**
   * checkNotNull turns a null from AppModule.getUserRepository into a NullPointerException with
   * the fixed message, and otherwise returns the repository.
   */
  public static UserRepository getUserRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.getUserRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
