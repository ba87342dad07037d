/*
 * Wraps ViewModelModule.getActivateTvViewModel as a Factory<ViewModel>. Each get() asks its
 * Provider for a LoginRepository and passes it to the module method. The static create method
 * builds the factory, and the static getActivateTvViewModel does the call plus a null check, so
 * callers can use either path.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.login.LoginRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_GetActivateTvViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<LoginRepository> repositoryProvider;

  public ViewModelModule_GetActivateTvViewModelFactory(ViewModelModule module,
      Provider<LoginRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    return getActivateTvViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetActivateTvViewModelFactory create(ViewModelModule module,
      Provider<LoginRepository> repositoryProvider) {
    return new ViewModelModule_GetActivateTvViewModelFactory(module, repositoryProvider);
  }

  public static ViewModel getActivateTvViewModel(ViewModelModule instance,
      LoginRepository repository) {
    // A null from the module method throws NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(instance.getActivateTvViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
