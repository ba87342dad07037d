/*
 * Supplies the ViewModel produced by ViewModelModule.getScheduleDetailViewModel from an
 * ActivityRepository. Control runs from get() through the repository provider into the static
 * helper and on to the module. The result is checked for null on the way back.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.home.ActivityRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_GetScheduleDetailViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<ActivityRepository> repositoryProvider;

  public ViewModelModule_GetScheduleDetailViewModelFactory(ViewModelModule module,
      Provider<ActivityRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    // The repository is requested at call time, not at construction, so creating this factory does
    // not force the repository to exist.
    return getScheduleDetailViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetScheduleDetailViewModelFactory create(ViewModelModule module,
      Provider<ActivityRepository> repositoryProvider) {
    return new ViewModelModule_GetScheduleDetailViewModelFactory(module, repositoryProvider);
  }

  public static ViewModel getScheduleDetailViewModel(ViewModelModule instance,
      ActivityRepository repository) {
    return Preconditions.checkNotNull(instance.getScheduleDetailViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
