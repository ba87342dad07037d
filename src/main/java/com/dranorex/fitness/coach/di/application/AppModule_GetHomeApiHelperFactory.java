/*
 * Adapts AppModule.getHomeApiHelper into a Factory of HomeApiHelper. get() delegates to the static
 * method, which queries the module on each call and refuses null.
 */
package com.dranorex.fitness.coach.di.application;

import com.dranorex.fitness.coach.data.remote.home.HomeApiHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetHomeApiHelperFactory implements
    Factory<HomeApiHelper> {
  private final AppModule module;

  public AppModule_GetHomeApiHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public HomeApiHelper get() {
    return getHomeApiHelper(module);
  }

  public static AppModule_GetHomeApiHelperFactory create(AppModule module) {
    return new AppModule_GetHomeApiHelperFactory(module);
  }

  /**
   * A null HomeApiHelper from the module throws NullPointerException carrying the message shown.
   */
  public static HomeApiHelper getHomeApiHelper(AppModule instance) {
    return Preconditions.checkNotNull(instance.getHomeApiHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
