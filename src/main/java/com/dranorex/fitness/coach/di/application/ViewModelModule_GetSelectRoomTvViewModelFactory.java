/*
 * Creates the ViewModel returned by ViewModelModule.getSelectRoomTvViewModel, taking a
 * RoomRepository as its only input. get() resolves that repository through the stored provider on
 * every call and forwards it with the module to the static method. That method returns the
 * module's result after a null check.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.room.RoomRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_GetSelectRoomTvViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<RoomRepository> repositoryProvider;

  public ViewModelModule_GetSelectRoomTvViewModelFactory(ViewModelModule module,
      Provider<RoomRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    return getSelectRoomTvViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetSelectRoomTvViewModelFactory create(ViewModelModule module,
      Provider<RoomRepository> repositoryProvider) {
    return new ViewModelModule_GetSelectRoomTvViewModelFactory(module, repositoryProvider);
  }

  /**
   * Usable without a factory instance when a module and repository are already at hand; it adds
   * only the null check to the module call.
   */
  public static ViewModel getSelectRoomTvViewModel(ViewModelModule instance,
      RoomRepository repository) {
    return Preconditions.checkNotNull(instance.getSelectRoomTvViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
