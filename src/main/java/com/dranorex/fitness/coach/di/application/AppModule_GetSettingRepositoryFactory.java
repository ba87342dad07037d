/*
 * Makes AppModule's SettingRepository injectable. get() calls the static getSettingRepository,
 * which asks the module on every request and passes the result through a null check.
 */
package com.dranorex.fitness.coach.di.application;

import com.dranorex.fitness.coach.repository.setting.SettingRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetSettingRepositoryFactory implements
    Factory<SettingRepository> {
  private final AppModule module;

  public AppModule_GetSettingRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SettingRepository get() {
    return getSettingRepository(module);
  }

  public static AppModule_GetSettingRepositoryFactory create(AppModule module) {
    return new AppModule_GetSettingRepositoryFactory(module);
  }

  /**
   * A null SettingRepository from the module throws NullPointerException with the fixed message,
   * instead of being returned.
   */
  public static SettingRepository getSettingRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.getSettingRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
