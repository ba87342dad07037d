/*
 * Wraps ViewModelModule.getEnterDetailViewModel as a Factory<ViewModel>. The factory keeps the
 * module and an ActivityRepository provider. On each get() it resolves a repository, and the
 * static helper calls the module method and refuses a null ViewModel.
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
public final class ViewModelModule_GetEnterDetailViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<ActivityRepository> repositoryProvider;

  public ViewModelModule_GetEnterDetailViewModelFactory(ViewModelModule module,
      Provider<ActivityRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    // The repository comes from the provider on every call, so get() reflects whatever that
    // provider currently supplies.
    return getEnterDetailViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetEnterDetailViewModelFactory create(ViewModelModule module,
      Provider<ActivityRepository> repositoryProvider) {
    return new ViewModelModule_GetEnterDetailViewModelFactory(module, repositoryProvider);
  }

  public static ViewModel getEnterDetailViewModel(ViewModelModule instance,
      ActivityRepository repository) {
    return Preconditions.checkNotNull(instance.getEnterDetailViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
