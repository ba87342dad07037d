/*
 * Turns AppModule.getIntegrationApiHelper into an injectable Factory of IntegrationApiHelper.
 * get() forwards to the static getIntegrationApiHelper, which asks the module each time and
 * null-checks the returned helper.
 */
package com.dranorex.fitness.coach.di.application;

import com.dranorex.fitness.coach.data.remote.integration.IntegrationApiHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetIntegrationApiHelperFactory implements
    Factory<IntegrationApiHelper> {
  private final AppModule module;

  public AppModule_GetIntegrationApiHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IntegrationApiHelper get() {
    return getIntegrationApiHelper(module);
  }

  public static AppModule_GetIntegrationApiHelperFactory create(AppModule module) {
    return new AppModule_GetIntegrationApiHelperFactory(module);
  }

  /**
   * The static form lets callers obtain the helper from a module without a factory instance. A
   * null result throws NullPointerException.
   */
  public static IntegrationApiHelper getIntegrationApiHelper(AppModule instance) {
    return Preconditions.checkNotNull(instance.getIntegrationApiHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
