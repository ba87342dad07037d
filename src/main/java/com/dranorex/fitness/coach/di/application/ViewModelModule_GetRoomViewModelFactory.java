/*
 * Yields a ViewModel made by ViewModelModule.getRoomViewModel from a RoomRepository. The factory
 * holds the module and a repository provider, and each get() reads the provider. It then routes
 * through the static getRoomViewModel, so the null check sits in one place for both the factory
 * path and direct callers.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.room.RoomRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_GetRoomViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<RoomRepository> repositoryProvider;

  public ViewModelModule_GetRoomViewModelFactory(ViewModelModule module,
      Provider<RoomRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    return getRoomViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetRoomViewModelFactory create(ViewModelModule module,
      Provider<RoomRepository> repositoryProvider) {
    return new ViewModelModule_GetRoomViewModelFactory(module, repositoryProvider);
  }

  /**
   * A null from the module method ends in a NullPointerException with the message shown, never a
   * null return.
   */
  public static ViewModel getRoomViewModel(ViewModelModule instance, RoomRepository repository) {
    return Preconditions.checkNotNull(instance.getRoomViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
