/*
 * Feeds a LoginRepository into ViewModelModule.getSignUpActivityViewModel and returns the
 * ViewModel it builds, as a Dagger Factory. Like the other LoginRepository-based factories shown,
 * it stores its own provider reference. Whether they share or separate repositories therefore
 * depends only on how that provider is bound.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.login.LoginRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_GetSignUpActivityViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<LoginRepository> repositoryProvider;

  public ViewModelModule_GetSignUpActivityViewModelFactory(ViewModelModule module,
      Provider<LoginRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    return getSignUpActivityViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetSignUpActivityViewModelFactory create(ViewModelModule module,
      Provider<LoginRepository> repositoryProvider) {
    return new ViewModelModule_GetSignUpActivityViewModelFactory(module, repositoryProvider);
  }

  /**
   * Rejects a null from the module with a NullPointerException carrying this message.
   */
  public static ViewModel getSignUpActivityViewModel(ViewModelModule instance,
      LoginRepository repository) {
    return Preconditions.checkNotNull(instance.getSignUpActivityViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
