/*
 * Hands out the AppDatabase returned by AppModule. Every get() calls the module's getDatabase and
 * passes the result through a null check.
 */
package com.dranorex.fitness.coach.di.application;

import com.dranorex.fitness.coach.data.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetDatabaseFactory implements Factory<AppDatabase> {
  private final AppModule module;

  public AppModule_GetDatabaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppDatabase get() {
    return getDatabase(module);
  }

  public static AppModule_GetDatabaseFactory create(AppModule module) {
    return new AppModule_GetDatabaseFactory(module);
  }

  /**
   * If the module yields null, checkNotNull throws NullPointerException rather than returning it.
   */
  public static AppDatabase getDatabase(AppModule instance) {
    return Preconditions.checkNotNull(instance.getDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
