/*
 * Provides the ViewModel that ViewModelModule.getSplashActivityViewModel produces from a
 * LoginRepository, shaped as a Dagger Factory. Calls flow from get() to the repository provider,
 * then through the static getSplashActivityViewModel to the module. The return path passes a null
 * check.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.login.LoginRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_GetSplashActivityViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<LoginRepository> repositoryProvider;

  public ViewModelModule_GetSplashActivityViewModelFactory(ViewModelModule module,
      Provider<LoginRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    // If the repository provider throws, the exception escapes get() before the module method is
    // reached.
    return getSplashActivityViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetSplashActivityViewModelFactory create(ViewModelModule module,
      Provider<LoginRepository> repositoryProvider) {
    return new ViewModelModule_GetSplashActivityViewModelFactory(module, repositoryProvider);
  }

  public static ViewModel getSplashActivityViewModel(ViewModelModule instance,
      LoginRepository repository) {
    return Preconditions.checkNotNull(instance.getSplashActivityViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
