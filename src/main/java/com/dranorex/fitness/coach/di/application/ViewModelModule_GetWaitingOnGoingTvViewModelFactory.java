/*
 * Supplies a ViewModel to Dagger by passing an ActivityRepository, taken from the injected
 * provider, to ViewModelModule's getWaitingOnGoingTvViewModel method. The static create and
 * provision helpers let callers build the factory, or run the provision step, without holding a
 * factory instance.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.home.ActivityRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_GetWaitingOnGoingTvViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<ActivityRepository> repositoryProvider;

  public ViewModelModule_GetWaitingOnGoingTvViewModelFactory(ViewModelModule module,
      Provider<ActivityRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    // The repository is resolved from its provider on each call, not once when the factory is
    // built.
    return getWaitingOnGoingTvViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetWaitingOnGoingTvViewModelFactory create(ViewModelModule module,
      Provider<ActivityRepository> repositoryProvider) {
    return new ViewModelModule_GetWaitingOnGoingTvViewModelFactory(module, repositoryProvider);
  }

  public static ViewModel getWaitingOnGoingTvViewModel(ViewModelModule instance,
      ActivityRepository repository) {
    // Dagger's checkNotNull throws a NullPointerException with this message if the module returns
    // null, so get never hands back null.
    return Preconditions.checkNotNull(instance.getWaitingOnGoingTvViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
