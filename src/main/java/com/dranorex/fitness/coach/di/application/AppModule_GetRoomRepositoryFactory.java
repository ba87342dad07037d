/*
 * Wraps AppModule.getRoomRepository as a Factory of RoomRepository. get() forwards to the static
 * method, which queries the module each time and null-checks the result.
 */
package com.dranorex.fitness.coach.di.application;

import com.dranorex.fitness.coach.repository.room.RoomRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetRoomRepositoryFactory implements Factory<RoomRepository> {
  private final AppModule module;

  public AppModule_GetRoomRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RoomRepository get() {
    return getRoomRepository(module);
  }

  public static AppModule_GetRoomRepositoryFactory create(AppModule module) {
    return new AppModule_GetRoomRepositoryFactory(module);
  }

  /**
   * When the module returns null, checkNotNull throws NullPointerException, so a null
   * RoomRepository never reaches the injection site.
   */
  public static RoomRepository getRoomRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.getRoomRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
