/*
 * Builds a ViewModel through ViewModelModule.getSplashActivityTvViewModel, which takes a
 * LoginRepository. Creation via create or the constructor only records the module and the
 * provider. The work happens when get() resolves the repository and hands both to the static
 * helper.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.login.LoginRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_GetSplashActivityTvViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<LoginRepository> repositoryProvider;

  public ViewModelModule_GetSplashActivityTvViewModelFactory(ViewModelModule module,
      Provider<LoginRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    return getSplashActivityTvViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetSplashActivityTvViewModelFactory create(ViewModelModule module,
      Provider<LoginRepository> repositoryProvider) {
    return new ViewModelModule_GetSplashActivityTvViewModelFactory(module, repositoryProvider);
  }

  /**
   * Returns the module's result unchanged when non-null; a null triggers a NullPointerException
   * with the message shown.
   */
  public static ViewModel getSplashActivityTvViewModel(ViewModelModule instance,
      LoginRepository repository) {
    return Preconditions.checkNotNull(instance.getSplashActivityTvViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
