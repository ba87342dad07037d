/*
 * Adapts ViewModelModule.getActivityDetailTvFragmentViewModel to the Factory<ViewModel> interface.
 * Each get() asks repositoryProvider for an ActivityRepository at call time, not at construction.
 * It hands that repository, with the stored module, to the static helper, which calls the module
 * method and rejects a null result.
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
public final class ViewModelModule_GetActivityDetailTvFragmentViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<ActivityRepository> repositoryProvider;

  public ViewModelModule_GetActivityDetailTvFragmentViewModelFactory(ViewModelModule module,
      Provider<ActivityRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    // Resolving the repository here defers the lookup until a ViewModel is actually requested.
    return getActivityDetailTvFragmentViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetActivityDetailTvFragmentViewModelFactory create(
      ViewModelModule module, Provider<ActivityRepository> repositoryProvider) {
    return new ViewModelModule_GetActivityDetailTvFragmentViewModelFactory(module, repositoryProvider);
  }

  public static ViewModel getActivityDetailTvFragmentViewModel(ViewModelModule instance,
      ActivityRepository repository) {
    // checkNotNull throws NullPointerException with this message if the module method returns
    // null.
    return Preconditions.checkNotNull(instance.getActivityDetailTvFragmentViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
