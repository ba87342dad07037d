/*
 * Wraps ViewModelModule.getSelectStudioTvViewModel as a Dagger Factory of ViewModel, taking a
 * SelectStudioRepository as input. The module instance and repository provider are fixed at
 * construction. get() combines them at request time, and the static helper enforces a non-null
 * result.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.selectstudio.SelectStudioRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_GetSelectStudioTvViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<SelectStudioRepository> repositoryProvider;

  public ViewModelModule_GetSelectStudioTvViewModelFactory(ViewModelModule module,
      Provider<SelectStudioRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    // The declared return type is the ViewModel base class, so callers must cast to reach the
    // concrete type the module builds.
    return getSelectStudioTvViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetSelectStudioTvViewModelFactory create(ViewModelModule module,
      Provider<SelectStudioRepository> repositoryProvider) {
    return new ViewModelModule_GetSelectStudioTvViewModelFactory(module, repositoryProvider);
  }

  public static ViewModel getSelectStudioTvViewModel(ViewModelModule instance,
      SelectStudioRepository repository) {
    return Preconditions.checkNotNull(instance.getSelectStudioTvViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
