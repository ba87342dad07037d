/*
 * Calls ViewModelModule.getDashboardTvFragmentViewModell by that exact name, so the two must be
 * renamed together. get() asks the ActivityRepository provider for a repository and passes it,
 * with the stored module, to the static helper. The helper returns the module's result only if it
 * is not null.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.home.ActivityRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_GetDashboardTvFragmentViewModellFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<ActivityRepository> repositoryProvider;

  public ViewModelModule_GetDashboardTvFragmentViewModellFactory(ViewModelModule module,
      Provider<ActivityRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    return getDashboardTvFragmentViewModell(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetDashboardTvFragmentViewModellFactory create(
      ViewModelModule module, Provider<ActivityRepository> repositoryProvider) {
    return new ViewModelModule_GetDashboardTvFragmentViewModellFactory(module, repositoryProvider);
  }

  public static ViewModel getDashboardTvFragmentViewModell(ViewModelModule instance,
      ActivityRepository repository) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.getDashboardTvFragmentViewModell(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
