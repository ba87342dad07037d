/*
 * Provides the ViewModel that ViewModelModule.getLoginActivityViewModel builds from a
 * LoginRepository. Construction only stores the module and the repository provider. No repository
 * is resolved until get() runs, and each run resolves it again before delegating.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.login.LoginRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_GetLoginActivityViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<LoginRepository> repositoryProvider;

  public ViewModelModule_GetLoginActivityViewModelFactory(ViewModelModule module,
      Provider<LoginRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    return getLoginActivityViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetLoginActivityViewModelFactory create(ViewModelModule module,
      Provider<LoginRepository> repositoryProvider) {
    return new ViewModelModule_GetLoginActivityViewModelFactory(module, repositoryProvider);
  }

  /**
   * Null results are rejected here: Preconditions.checkNotNull raises a NullPointerException
   * carrying the message, so a ViewModel returned from this path is never null.
   */
  public static ViewModel getLoginActivityViewModel(ViewModelModule instance,
      LoginRepository repository) {
    return Preconditions.checkNotNull(instance.getLoginActivityViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
