/*
 * Wraps ViewModelModule.getHomeActivityViewModel as a Factory<ViewModel>. get() resolves an
 * ActivityRepository through the stored provider, then the static helper calls the module method
 * and rejects a null result.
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
public final class ViewModelModule_GetHomeActivityViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  // This takes ActivityRepository, unlike the TV home factory, which takes LoginRepository.
  private final Provider<ActivityRepository> repositoryProvider;

  public ViewModelModule_GetHomeActivityViewModelFactory(ViewModelModule module,
      Provider<ActivityRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    return getHomeActivityViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetHomeActivityViewModelFactory create(ViewModelModule module,
      Provider<ActivityRepository> repositoryProvider) {
    return new ViewModelModule_GetHomeActivityViewModelFactory(module, repositoryProvider);
  }

  public static ViewModel getHomeActivityViewModel(ViewModelModule instance,
      ActivityRepository repository) {
    // If the module returns null, checkNotNull throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.getHomeActivityViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
