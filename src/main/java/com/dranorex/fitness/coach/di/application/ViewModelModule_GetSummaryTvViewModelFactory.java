/*
 * Creates a ViewModel by handing an ActivityRepository to ViewModelModule.getSummaryTvViewModel,
 * wrapped in Dagger's Factory interface. get() takes the repository from the stored provider at
 * call time and routes it through the static helper. That helper rejects a null from the module.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.home.ActivityRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_GetSummaryTvViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<ActivityRepository> repositoryProvider;

  public ViewModelModule_GetSummaryTvViewModelFactory(ViewModelModule module,
      Provider<ActivityRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    return getSummaryTvViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetSummaryTvViewModelFactory create(ViewModelModule module,
      Provider<ActivityRepository> repositoryProvider) {
    return new ViewModelModule_GetSummaryTvViewModelFactory(module, repositoryProvider);
  }

  /**
   * Callers that already hold a repository can call this directly and get the same null check
   * without creating a factory.
   */
  public static ViewModel getSummaryTvViewModel(ViewModelModule instance,
      ActivityRepository repository) {
    return Preconditions.checkNotNull(instance.getSummaryTvViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
