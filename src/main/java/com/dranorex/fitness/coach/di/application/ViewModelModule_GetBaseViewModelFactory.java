/*
 * Wraps ViewModelModule.getBaseViewModel as a Factory<ViewModel> fed by a BaseRepository provider.
 * get() resolves the repository, then the static getBaseViewModel calls the module and checks that
 * the result is not null, so this factory never returns null.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.BaseRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_GetBaseViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<BaseRepository> repositoryProvider;

  public ViewModelModule_GetBaseViewModelFactory(ViewModelModule module,
      Provider<BaseRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    return getBaseViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetBaseViewModelFactory create(ViewModelModule module,
      Provider<BaseRepository> repositoryProvider) {
    return new ViewModelModule_GetBaseViewModelFactory(module, repositoryProvider);
  }

  public static ViewModel getBaseViewModel(ViewModelModule instance, BaseRepository repository) {
    // A null from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.getBaseViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
