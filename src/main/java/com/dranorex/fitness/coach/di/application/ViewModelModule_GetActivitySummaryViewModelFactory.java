/*
 * Turns ViewModelModule.getActivitySummaryViewModel into a Factory<ViewModel>. The constructor
 * stores the module and an ActivityRepository provider, and get() resolves the repository and
 * delegates to the static helper.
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
public final class ViewModelModule_GetActivitySummaryViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  // The field stores the provider, not a repository, so each get() resolves the repository anew
  // through it.
  private final Provider<ActivityRepository> repositoryProvider;

  public ViewModelModule_GetActivitySummaryViewModelFactory(ViewModelModule module,
      Provider<ActivityRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    return getActivitySummaryViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetActivitySummaryViewModelFactory create(ViewModelModule module,
      Provider<ActivityRepository> repositoryProvider) {
    return new ViewModelModule_GetActivitySummaryViewModelFactory(module, repositoryProvider);
  }

  public static ViewModel getActivitySummaryViewModel(ViewModelModule instance,
      ActivityRepository repository) {
    // This static form can be called without a factory object, given only a module and a
    // repository. It still throws NullPointerException on a null result.
    return Preconditions.checkNotNull(instance.getActivitySummaryViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
