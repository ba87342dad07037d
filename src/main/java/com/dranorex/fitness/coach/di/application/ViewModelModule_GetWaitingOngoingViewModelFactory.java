/*
 * Supplies a ViewModel to Dagger through ViewModelModule's getWaitingOngoingViewModel method,
 * feeding it an ActivityRepository taken from the injected provider at each request. The static
 * create and provision helpers let callers build the factory, or run the module call, without a
 * factory instance.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.home.ActivityRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_GetWaitingOngoingViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<ActivityRepository> repositoryProvider;

  public ViewModelModule_GetWaitingOngoingViewModelFactory(ViewModelModule module,
      Provider<ActivityRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    // Resolving the repository inside get defers the dependency lookup until a ViewModel is
    // actually requested.
    return getWaitingOngoingViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetWaitingOngoingViewModelFactory create(ViewModelModule module,
      Provider<ActivityRepository> repositoryProvider) {
    return new ViewModelModule_GetWaitingOngoingViewModelFactory(module, repositoryProvider);
  }

  public static ViewModel getWaitingOngoingViewModel(ViewModelModule instance,
      ActivityRepository repository) {
    // A null result from the module method is turned into a NullPointerException carrying this
    // message, not returned.
    return Preconditions.checkNotNull(instance.getWaitingOngoingViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
