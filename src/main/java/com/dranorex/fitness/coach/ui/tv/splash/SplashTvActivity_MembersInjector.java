/*
 * Supplies a SplashTvActivity with its ViewModelProviderFactory through Dagger's MembersInjector
 * contract. The injector keeps one provider, and each injectMembers call asks it for a factory and
 * writes that factory into the activity's viewModelFactory field.
 */
package com.dranorex.fitness.coach.ui.tv.splash;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashTvActivity_MembersInjector implements MembersInjector<SplashTvActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public SplashTvActivity_MembersInjector(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<SplashTvActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new SplashTvActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(SplashTvActivity instance) {
    // A new get() happens on every injection, so the provider's own scoping decides whether
    // activities share one factory.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Being static, this lets a caller that already holds a factory set the field without going
   * through a provider.
   */
  public static void injectViewModelFactory(SplashTvActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
