/*
 * Wraps AppModule.getBaseApiHelper as a Factory of BaseApiHelperImpl. Each get() asks the module
 * again and rejects a null result.
 */
package com.dranorex.fitness.coach.di.application;

import com.dranorex.fitness.coach.data.BaseApiHelperImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetBaseApiHelperFactory implements
    Factory<BaseApiHelperImpl> {
  private final AppModule module;

  public AppModule_GetBaseApiHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public BaseApiHelperImpl get() {
    return getBaseApiHelper(module);
  }

  public static AppModule_GetBaseApiHelperFactory create(AppModule module) {
    return new AppModule_GetBaseApiHelperFactory(module);
  }

  /**
   * checkNotNull throws NullPointerException with the given message when the module returns null,
   * and otherwise returns the value unchanged.
   */
  public static BaseApiHelperImpl getBaseApiHelper(AppModule instance) {
    return Preconditions.checkNotNull(instance.getBaseApiHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
