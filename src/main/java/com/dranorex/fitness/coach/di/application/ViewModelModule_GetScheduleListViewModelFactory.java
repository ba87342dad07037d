/*
 * Produces a ViewModel by feeding an ActivityRepository into
 * ViewModelModule.getScheduleListViewModel, wrapped as a Dagger Factory. It shares its repository
 * type with other factories shown here, but each holds its own provider reference, and this one
 * calls a different module method.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.home.ActivityRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_GetScheduleListViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<ActivityRepository> repositoryProvider;

  public ViewModelModule_GetScheduleListViewModelFactory(ViewModelModule module,
      Provider<ActivityRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    return getScheduleListViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetScheduleListViewModelFactory create(ViewModelModule module,
      Provider<ActivityRepository> repositoryProvider) {
    return new ViewModelModule_GetScheduleListViewModelFactory(module, repositoryProvider);
  }

  /**
   * Guarded by checkNotNull: a null from the module method becomes a NullPointerException carrying
   * this message.
   */
  public static ViewModel getScheduleListViewModel(ViewModelModule instance,
      ActivityRepository repository) {
    return Preconditions.checkNotNull(instance.getScheduleListViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
