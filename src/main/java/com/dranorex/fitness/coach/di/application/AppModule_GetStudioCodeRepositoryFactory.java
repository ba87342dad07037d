/*
 * Provides a SelectStudioRepository from the module method getStudioCodeRepository. The factory
 * and method names differ from the returned type. get() delegates to the static method, which
 * re-queries the module on each call.
 */
package com.dranorex.fitness.coach.di.application;

import com.dranorex.fitness.coach.repository.selectstudio.SelectStudioRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetStudioCodeRepositoryFactory implements
    Factory<SelectStudioRepository> {
  private final AppModule module;

  public AppModule_GetStudioCodeRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SelectStudioRepository get() {
    return getStudioCodeRepository(module);
  }

  public static AppModule_GetStudioCodeRepositoryFactory create(AppModule module) {
    return new AppModule_GetStudioCodeRepositoryFactory(module);
  }

  /**
   * Returns the module's repository unchanged, or throws NullPointerException with the message
   * below if the module returned null.
   */
  public static SelectStudioRepository getStudioCodeRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.getStudioCodeRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
