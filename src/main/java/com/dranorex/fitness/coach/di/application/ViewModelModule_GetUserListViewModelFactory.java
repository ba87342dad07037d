/*
 * Supplies the ViewModel built by ViewModelModule.getUserListViewModel from a UserRepository for
 * the Dagger graph. get() asks the provider for the repository on each call and passes it, with
 * the stored module, to a static helper. That helper returns the module's result only if it is
 * non-null.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.user.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_GetUserListViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<UserRepository> repositoryProvider;

  public ViewModelModule_GetUserListViewModelFactory(ViewModelModule module,
      Provider<UserRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    return getUserListViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetUserListViewModelFactory create(ViewModelModule module,
      Provider<UserRepository> repositoryProvider) {
    return new ViewModelModule_GetUserListViewModelFactory(module, repositoryProvider);
  }

  /**
   * A null from the module ends in a NullPointerException carrying this message.
   */
  public static ViewModel getUserListViewModel(ViewModelModule instance,
      UserRepository repository) {
    return Preconditions.checkNotNull(instance.getUserListViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
