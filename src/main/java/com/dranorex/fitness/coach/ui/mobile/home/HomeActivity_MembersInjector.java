/*
 * Fills HomeActivity's viewModelFactory field for Dagger. The component builds this injector with
 * a provider, and injectMembers takes one factory from that provider and writes it into the given
 * instance.
 */
package com.dranorex.fitness.coach.ui.mobile.home;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public HomeActivity_MembersInjector(Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<HomeActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new HomeActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // Asks the provider on every call, so the binding's scope decides whether instances share one
    // factory.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(HomeActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
