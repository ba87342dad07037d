/*
 * Makes the module's IntegrationRepository available as a Factory. get() calls the static
 * getIntegrationRepository, which queries AppModule on every request and rejects a null return.
 */
package com.dranorex.fitness.coach.di.application;

import com.dranorex.fitness.coach.repository.integration.IntegrationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetIntegrationRepositoryFactory implements
    Factory<IntegrationRepository> {
  private final AppModule module;

  public AppModule_GetIntegrationRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IntegrationRepository get() {
    return getIntegrationRepository(module);
  }

  public static AppModule_GetIntegrationRepositoryFactory create(AppModule module) {
    return new AppModule_GetIntegrationRepositoryFactory(module);
  }

  /**
   * A null IntegrationRepository from the module leads to a NullPointerException with the fixed
   * message below, never to injecting null.
   */
  public static IntegrationRepository getIntegrationRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.getIntegrationRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
