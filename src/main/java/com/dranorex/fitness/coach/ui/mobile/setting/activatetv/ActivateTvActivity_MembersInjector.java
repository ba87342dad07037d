/*
 * Fills ActivateTvActivity's viewModelFactory field for Dagger. The component supplies a provider
 * through create, and injectMembers fetches a factory from it and writes it straight into the
 * activity.
 */
package com.dranorex.fitness.coach.ui.mobile.setting.activatetv;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivateTvActivity_MembersInjector implements MembersInjector<ActivateTvActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public ActivateTvActivity_MembersInjector(Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ActivateTvActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new ActivateTvActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ActivateTvActivity instance) {
    // The provider is asked once per call. The write itself lives in the static method, so it can
    // be reused with a factory already made.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ActivateTvActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
