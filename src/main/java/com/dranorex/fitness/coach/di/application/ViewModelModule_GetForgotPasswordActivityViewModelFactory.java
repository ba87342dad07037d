/*
 * Wraps ViewModelModule.getForgotPasswordActivityViewModel as a Factory<ViewModel>. On get(), the
 * stored LoginRepository provider is resolved first. The static helper then calls the module
 * method and throws if it returns null, so a successful call always yields a ViewModel.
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
public final class ViewModelModule_GetForgotPasswordActivityViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  // This is a LoginRepository provider, the same repository type the module's login, sign-up and
  // splash entries take.
  private final Provider<LoginRepository> repositoryProvider;

  public ViewModelModule_GetForgotPasswordActivityViewModelFactory(ViewModelModule module,
      Provider<LoginRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    return getForgotPasswordActivityViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetForgotPasswordActivityViewModelFactory create(
      ViewModelModule module, Provider<LoginRepository> repositoryProvider) {
    return new ViewModelModule_GetForgotPasswordActivityViewModelFactory(module, repositoryProvider);
  }

  public static ViewModel getForgotPasswordActivityViewModel(ViewModelModule instance,
      LoginRepository repository) {
    return Preconditions.checkNotNull(instance.getForgotPasswordActivityViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
