/*
 * Supplies a ViewModel built by ViewModelModule.getSelectStudioViewModel from a
 * SelectStudioRepository. Each get() pulls the repository from its provider and runs the module
 * method through a static helper. A null result stops there with a NullPointerException instead of
 * reaching the caller.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.selectstudio.SelectStudioRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_GetSelectStudioViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  /**
   * Held as a provider rather than a repository, so resolution waits until get() and repeats on
   * each call.
   */
  private final Provider<SelectStudioRepository> repositoryProvider;

  public ViewModelModule_GetSelectStudioViewModelFactory(ViewModelModule module,
      Provider<SelectStudioRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    return getSelectStudioViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetSelectStudioViewModelFactory create(ViewModelModule module,
      Provider<SelectStudioRepository> repositoryProvider) {
    return new ViewModelModule_GetSelectStudioViewModelFactory(module, repositoryProvider);
  }

  public static ViewModel getSelectStudioViewModel(ViewModelModule instance,
      SelectStudioRepository repository) {
    return Preconditions.checkNotNull(instance.getSelectStudioViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
