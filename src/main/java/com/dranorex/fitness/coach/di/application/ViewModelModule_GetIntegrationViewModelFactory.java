/*
 * Supplies a ViewModel built from an IntegrationRepository wherever a Dagger Factory<ViewModel> is
 * expected. On each get() call the repository is drawn from its Provider and handed to
 * ViewModelModule.getIntegrationViewModel. The result is checked for null before it is returned.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.integration.IntegrationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_GetIntegrationViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<IntegrationRepository> repositoryProvider;

  public ViewModelModule_GetIntegrationViewModelFactory(ViewModelModule module,
      Provider<IntegrationRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    // Each call asks the provider again, so whether callers share one repository depends on how
    // that provider is bound, not on this class.
    return getIntegrationViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetIntegrationViewModelFactory create(ViewModelModule module,
      Provider<IntegrationRepository> repositoryProvider) {
    return new ViewModelModule_GetIntegrationViewModelFactory(module, repositoryProvider);
  }

  public static ViewModel getIntegrationViewModel(ViewModelModule instance,
      IntegrationRepository repository) {
    return Preconditions.checkNotNull(instance.getIntegrationViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
