/*
 * Hands IntegrationActivity its ViewModelProviderFactory. The injector is built through create or
 * the constructor with a Dagger provider, and it writes one factory into the activity's
 * viewModelFactory field on each injectMembers call.
 */
package com.dranorex.fitness.coach.ui.mobile.integration;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IntegrationActivity_MembersInjector implements MembersInjector<IntegrationActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public IntegrationActivity_MembersInjector(Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<IntegrationActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new IntegrationActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(IntegrationActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(IntegrationActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    // A direct field write with no checks, so the field must be visible from this package, and
    // whatever the provider returned is stored as it is.
    instance.viewModelFactory = viewModelFactory;
  }
}
