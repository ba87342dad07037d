/*
 * Builds a ViewModel from an ActivityRepository by delegating to
 * ViewModelModule.getOnDemandViewModel, exposed through Dagger's Factory interface. The static
 * create method and the public constructor yield the same object. get() fetches the repository and
 * passes it with the stored module to the static helper, which null-checks the outcome.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.home.ActivityRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_GetOnDemandViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<ActivityRepository> repositoryProvider;

  public ViewModelModule_GetOnDemandViewModelFactory(ViewModelModule module,
      Provider<ActivityRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    // A provider that throws here propagates its exception unchanged, since nothing in this call
    // catches it.
    return getOnDemandViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetOnDemandViewModelFactory create(ViewModelModule module,
      Provider<ActivityRepository> repositoryProvider) {
    return new ViewModelModule_GetOnDemandViewModelFactory(module, repositoryProvider);
  }

  public static ViewModel getOnDemandViewModel(ViewModelModule instance,
      ActivityRepository repository) {
    return Preconditions.checkNotNull(instance.getOnDemandViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
