/*
 * Produces the ViewModel that ViewModelModule.getSettingViewModel makes from a SettingRepository,
 * exposed through Dagger's Factory interface. The stored module and repository provider meet only
 * inside get(). That method delegates to the static getSettingViewModel, where the null check
 * lives.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.setting.SettingRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_GetSettingViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  private final Provider<SettingRepository> repositoryProvider;

  public ViewModelModule_GetSettingViewModelFactory(ViewModelModule module,
      Provider<SettingRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    // No caching happens here: two calls run the module method twice, and any reuse of instances
    // must come from the module or a surrounding scope.
    return getSettingViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetSettingViewModelFactory create(ViewModelModule module,
      Provider<SettingRepository> repositoryProvider) {
    return new ViewModelModule_GetSettingViewModelFactory(module, repositoryProvider);
  }

  public static ViewModel getSettingViewModel(ViewModelModule instance,
      SettingRepository repository) {
    return Preconditions.checkNotNull(instance.getSettingViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
