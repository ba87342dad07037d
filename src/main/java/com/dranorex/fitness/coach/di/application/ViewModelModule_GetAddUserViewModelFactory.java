/*
 * Exposes ViewModelModule.getAddUserViewModel as a Factory<ViewModel> that needs a UserRepository.
 * The static create and the constructor are equivalent ways to build it. get() resolves the
 * repository and calls the static helper, which forwards to the module and fails on null.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.user.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_GetAddUserViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<UserRepository> repositoryProvider;

  public ViewModelModule_GetAddUserViewModelFactory(ViewModelModule module,
      Provider<UserRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    // Each call takes two steps: repositoryProvider.get() first, then the module method through
    // the static helper.
    return getAddUserViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetAddUserViewModelFactory create(ViewModelModule module,
      Provider<UserRepository> repositoryProvider) {
    return new ViewModelModule_GetAddUserViewModelFactory(module, repositoryProvider);
  }

  public static ViewModel getAddUserViewModel(ViewModelModule instance,
      UserRepository repository) {
    return Preconditions.checkNotNull(instance.getAddUserViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
