/*
 * Wraps ViewModelModule.getHomeActivityTvViewModel as a Factory<ViewModel>. get() pulls a
 * LoginRepository from the stored provider and hands it, with the module, to the static helper.
 * The helper calls the module method and throws NullPointerException instead of returning null.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.repository.login.LoginRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewModelModule_GetHomeActivityTvViewModelFactory implements Factory<ViewModel> {
  private final ViewModelModule module;

  // This takes LoginRepository rather than ActivityRepository, matching the parameter of
  // getHomeActivityTvViewModel. The two types must agree, or the call in the static helper will
  // not compile.
  private final Provider<LoginRepository> repositoryProvider;

  public ViewModelModule_GetHomeActivityTvViewModelFactory(ViewModelModule module,
      Provider<LoginRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ViewModel get() {
    return getHomeActivityTvViewModel(module, repositoryProvider.get());
  }

  public static ViewModelModule_GetHomeActivityTvViewModelFactory create(ViewModelModule module,
      Provider<LoginRepository> repositoryProvider) {
    return new ViewModelModule_GetHomeActivityTvViewModelFactory(module, repositoryProvider);
  }

  public static ViewModel getHomeActivityTvViewModel(ViewModelModule instance,
      LoginRepository repository) {
    return Preconditions.checkNotNull(instance.getHomeActivityTvViewModel(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
