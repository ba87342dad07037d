/*
 * Exposes the ActivityRepository from AppModule as an injectable Factory. get() and the static
 * getActivityRepository both call the module's getActivityRepository on every request and check
 * the result for null.
 */
package com.dranorex.fitness.coach.di.application;

import com.dranorex.fitness.coach.repository.home.ActivityRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetActivityRepositoryFactory implements
    Factory<ActivityRepository> {
  private final AppModule module;

  public AppModule_GetActivityRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ActivityRepository get() {
    return getActivityRepository(module);
  }

  public static AppModule_GetActivityRepositoryFactory create(AppModule module) {
    return new AppModule_GetActivityRepositoryFactory(module);
  }

  /**
   * A null from the module throws NullPointerException with the fixed message, so a null
   * repository is never injected.
   */
  public static ActivityRepository getActivityRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.getActivityRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
