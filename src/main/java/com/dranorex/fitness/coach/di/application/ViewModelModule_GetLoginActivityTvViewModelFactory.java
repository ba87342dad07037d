/*
 * Turns a LoginRepository into a ViewModel through ViewModelModule.getLoginActivityTvViewModel,
 * packaged as a Dagger Factory so the object graph can build it on demand. The instance method
 * get() resolves the repository and delegates to the static helper. Callers that already hold a
 * repository can invoke that helper directly.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.login.LoginRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_GetLoginActivityTvViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<LoginRepository> repositoryProvider;

  public ViewModelModule_GetLoginActivityTvViewModelFactory(ViewModelModule module,
      Provider<LoginRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    return getLoginActivityTvViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetLoginActivityTvViewModelFactory create(ViewModelModule module,
      Provider<LoginRepository> repositoryProvider) {
    return new ViewModelModule_GetLoginActivityTvViewModelFactory(module, repositoryProvider);
  }

  /**
   * Throws NullPointerException with the message below if the module method returns null;
   * otherwise returns its result unchanged.
   */
  public static ViewModel getLoginActivityTvViewModel(ViewModelModule instance,
      LoginRepository repository) {
    return Preconditions.checkNotNull(instance.getLoginActivityTvViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
