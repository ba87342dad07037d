/*
 * Provides the module's BaseRepository through a Factory. get() routes to the static
 * getBaseRepository, which calls the module once per request and null-checks the result.
 */
package com.dranorex.fitness.coach.di.application;

import com.dranorex.fitness.coach.repository.BaseRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetBaseRepositoryFactory implements Factory<BaseRepository> {
  private final AppModule module;

  public AppModule_GetBaseRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public BaseRepository get() {
    return getBaseRepository(module);
  }

  public static AppModule_GetBaseRepositoryFactory create(AppModule module) {
    return new AppModule_GetBaseRepositoryFactory(module);
  }

  /**
   * Failing input surfaces here: a null from AppModule.getBaseRepository becomes a
   * NullPointerException with the message below.
   */
  public static BaseRepository getBaseRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.getBaseRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
